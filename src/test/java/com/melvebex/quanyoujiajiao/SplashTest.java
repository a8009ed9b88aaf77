/*
 * Checks start-up: the guide's start button opens the splash, the splash fades in and plays its
 * sound, and it then logs in with the saved credentials to choose the next screen. Each test
 * writes user name, password and user type into prefs before the splash starts. afterFadeIn then
 * advances the main looper past the fade and waits for the intent the splash sends, and the result
 * depends on the saved user type or on login failing. A media player create listener, set before
 * each test, records every player so the test can check the state of the last one.
 */
package com.melvebex.quanyoujiajiao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.animation.AlphaAnimation;

import com.melvebex.quanyoujiajiao.activity.GuideActivity;
import com.melvebex.quanyoujiajiao.activity.LoginActivity;
import com.melvebex.quanyoujiajiao.activity.SplashActivity;
import com.melvebex.quanyoujiajiao.activity.student.MainActivityStudent;
import com.melvebex.quanyoujiajiao.activity.teacher.MainActivityTeacher;
import com.melvebex.quanyoujiajiao.utils.PrefUtils;

/** Start-up: the guide's start button, the splash with its sound, and the splash's auto-login. */
public class SplashTest extends AppTestCase {

	/**
	 * Filled by the create listener in creation order, so the last entry is the player built most
	 * recently.
	 */
	private final List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();

	@Before
	public void collectPlayers() {
		// Set before each test so that players created while the activities start are also
		// captured.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
	}

	/**
	 * Writes the three prefs keys whose values decide what the splash does after the fade.
	 */
	private void save(String mobile, String password, String type) {
		Application app = RuntimeEnvironment.getApplication();
		PrefUtils.putString(app, "userName", mobile);
		PrefUtils.putString(app, "password", password);
		PrefUtils.putString(app, "user_type", type);
	}

	/** Lets the 4 s fade-in run out and returns the screen that the splash opens. */
	private Intent afterFadeIn(Activity splash) throws Exception {
		// 4100 ms is 100 ms past the 4000 ms fade, so the animation's end has already run when the
		// wait begins.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4100));
		Intent[] next = new Intent[1];
		// A one-element array lets the lambda store the intent, because a lambda may only capture
		// effectively final locals; each check assigns and stops once the intent is not null.
		await(() -> (next[0] = nextIntent(splash)) != null);
		// The splash must finish itself, so pressing back never returns to it.
		assertTrue(splash.isFinishing());
		return next[0];
	}

	@Test
	public void guideStartOpensTheSplashWhichLogsTheSavedTeacherIn() throws Exception {
		save("13700000001", "teach01", "2");
		Application app = RuntimeEnvironment.getApplication();
		GuideActivity guide = start(GuideActivity.class,
				app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
		click(guide, R.id.rb_rb3); // the third dot shows the last page with its start button
		click(guide, R.id.btn_start);
		Activity splash = next(guide);
		assertTrue(splash instanceof SplashActivity);
		assertTrue(guide.isFinishing());

		AlphaAnimation fade = (AlphaAnimation) splash.findViewById(R.id.rl_root).getAnimation();
		// This 4000 ms duration is the one afterFadeIn waits past.
		assertEquals(4000, fade.getDuration());
		// the app builds a bare player first, then the one made from R.raw.quanyou
		assertEquals(ShadowMediaPlayer.State.STARTED, players.get(players.size() - 1).getState());

		Intent main = afterFadeIn(splash);
		assertEquals(MainActivityTeacher.class.getName(), main.getComponent().getClassName());
		// A successful teacher login stores the certification flag and a session cookie in prefs.
		assertEquals("1", PrefUtils.getString(app, "is_certificate", null));
		assertTrue(PrefUtils.getString(app, "cookie", "").startsWith("PHPSESSID="));
		// Starting MainActivityTeacher with the splash's intent also checks that the screen can be
		// created from it.
		start(MainActivityTeacher.class, main);
	}

	@Test
	public void savedStudentOpensTheMapWithTheAvatar() throws Exception {
		save("13900000001", "stud01", "1");
		Intent main = afterFadeIn(start(SplashActivity.class));
		assertEquals(MainActivityStudent.class.getName(), main.getComponent().getClassName());
		// A student login puts the avatar path into the main screen's intent.
		assertEquals("upload/avatar/default.png", main.getStringExtra("avatarPath"));
	}

	@Test
	public void nothingSavedOpensTheMapWithoutLogin() throws Exception {
		// With nothing saved, the student map opens anyway, with no avatar path and no cookie
		// stored.
		Intent main = afterFadeIn(start(SplashActivity.class));
		assertEquals(MainActivityStudent.class.getName(), main.getComponent().getClassName());
		assertNull(main.getStringExtra("avatarPath"));
		assertNull(PrefUtils.getString(RuntimeEnvironment.getApplication(), "cookie", null));
	}

	@Test
	public void failedSavedLoginOpensTheLoginScreen() throws Exception {
		save("", "", ""); // what a logout leaves
		Intent login = afterFadeIn(start(SplashActivity.class));
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		// The login screen opened after a failed saved login gets no phone number to fill in.
		assertFalse(login.hasExtra("phoneNumber"));
	}
}
