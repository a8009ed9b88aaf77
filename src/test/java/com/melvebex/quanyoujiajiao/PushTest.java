/*
 * Checks that push broadcasts reach the app's receiver and cause the expected effects: a
 * registration id kept and sent at sign-in, a custom message shown as a toast, a lock-screen card
 * that opens the message centre, and the message centre opened from a notification. The push
 * helper builds each broadcast and then idles the main looper, so the receiver has run before any
 * assertion. One test also sets a system property for the registration id, and the @After method
 * clears it so it cannot carry over into later tests run in the same JVM.
 */
package com.melvebex.quanyoujiajiao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPowerManager;

import android.app.Activity;
import android.app.Application;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.PowerManager;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.melvebex.quanyoujiajiao.activity.DesktopHintActivity;
import com.melvebex.quanyoujiajiao.activity.SystemMessageCenterActivity;
import com.melvebex.quanyoujiajiao.global.App;

/** Push broadcasts, delivered through the receiver that the manifest registers. */
public class PushTest extends AppTestCase {

	/**
	 * Shared by push and by the shadow lookups of started activities, so broadcasts and started
	 * screens go through the same Application.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	@After
	public void forgetRegistration() {
		// Runs after every test, including those that never set the property; clearing a property
		// that is absent does nothing.
		System.clearProperty("jpush.registration.id");
	}

	/** Sends a broadcast as the push service does: its action and the app's category. */
	private void push(String action, String key, String value) {
		Intent intent = new Intent(action);
		intent.addCategory(app.getPackageName());
		intent.putExtra(key, value);
		app.sendBroadcast(intent);
		// Under Robolectric's paused looper, sendBroadcast only queues delivery; idling the main
		// looper runs the receiver, so its toast, started activity or static field is visible to
		// the caller.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void registrationIdIsSentAsDeviceIdAtLogin() throws Exception {
		// The same id goes into a system property and into the broadcast, and it is checked twice:
		// first on App.registrationID, then as the device id the server stored for the account
		// during sign-in.
		System.setProperty("jpush.registration.id", "160a3797c8f1a");
		push(JPushInterface.ACTION_REGISTRATION_ID, JPushInterface.EXTRA_REGISTRATION_ID, "160a3797c8f1a");
		assertEquals("160a3797c8f1a", App.registrationID);

		signIn("13900000001", "stud01");
		assertEquals("160a3797c8f1a", server.deviceId("13900000001"));
	}

	@Test
	public void customMessageShowsItsText() {
		// The custom message's text is expected in the toast exactly as sent.
		push(JPushInterface.ACTION_MESSAGE_RECEIVED, JPushInterface.EXTRA_MESSAGE, "明天的课改到下午三点");
		assertEquals("明天的课改到下午三点", toast());
	}

	@Test
	public void notificationOnTheLockScreenShowsTheCardThatOpensTheMessages() throws Exception {
		push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, JPushInterface.EXTRA_ALERT, "您收到一条新的邀约");
		// The keyguard is not locked yet, so the notification must start no activity, and
		// getNextStartedActivity returns null.
		assertNull("unlocked: the notification alone", shadowOf(app).getNextStartedActivity());

		// Restricted input mode makes the keyguard report a locked screen, so the same
		// notification sent a second time must start the card.
		shadowOf((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).setinRestrictedInputMode(true);
		push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, JPushInterface.EXTRA_ALERT, "您收到一条新的邀约");
		Intent card = shadowOf(app).getNextStartedActivity();
		assertEquals(DesktopHintActivity.class.getName(), card.getComponent().getClassName());

		DesktopHintActivity hint = start(DesktopHintActivity.class, card);
		assertEquals("你有一条新的消息，请注意查收。", text(hint, R.id.hint_text));
		// flags packs many window bits together, so the show-when-locked bit is tested with a mask
		// rather than by equality.
		int flags = hint.getWindow().getAttributes().flags;
		assertTrue((flags & WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED) != 0);
		click(hint, R.id.desk_top_hint);
		assertTrue(next(hint) instanceof SystemMessageCenterActivity);
	}

	@Test
	public void cardShownInTheDarkLetsTheScreenSleepOnceLeft() throws Exception {
		// A non-interactive power manager stands for a dark screen, which is the case where the
		// card takes a wake lock.
		shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIsInteractive(false);
		Intent intent = new Intent(app, DesktopHintActivity.class);
		ActivityController<DesktopHintActivity> card = Robolectric.buildActivity(DesktopHintActivity.class, intent)
				.setup();
		// getLatestWakeLock gives the most recently created lock, so first and second are distinct
		// only if newIntent creates a new one.
		PowerManager.WakeLock first = ShadowPowerManager.getLatestWakeLock();
		assertTrue(first.isHeld());
		card.newIntent(intent); // a second notice while the screen is still dark
		PowerManager.WakeLock second = ShadowPowerManager.getLatestWakeLock();
		assertTrue(second.isHeld());
		// Taking the card through pause, stop and destroy must release both locks, not just the
		// latest, or the older one would keep the screen awake.
		card.pause().stop().destroy();
		assertFalse(first.isHeld());
		assertFalse(second.isHeld());
	}

	@Test
	public void openedNotificationShowsTheMessageCenter() throws Exception {
		// Signing in first gives the message centre an account whose messages it can load.
		signIn("13900000001", "stud01");
		push(JPushInterface.ACTION_NOTIFICATION_OPENED, JPushInterface.EXTRA_EXTRA, "{}");
		Intent opened = shadowOf(app).getNextStartedActivity();
		assertEquals(SystemMessageCenterActivity.class.getName(), opened.getComponent().getClassName());

		Activity center = start(SystemMessageCenterActivity.class, opened);
		// Both the list view and its single welcome row may appear only after a server reply, so
		// the test waits for both.
		await(() -> center.findViewById(R.id.lv_system_message) != null
				&& ((ListView) center.findViewById(R.id.lv_system_message)).getCount() == 1);
		// getView(0, null, null) inflates a fresh row straight from the adapter, without depending
		// on the list's layout pass.
		TextView row = (TextView) ((ListView) center.findViewById(R.id.lv_system_message)).getAdapter()
				.getView(0, null, null).findViewById(R.id.tv_content);
		assertEquals("欢迎加入家教平台！", row.getText().toString());
	}
}
