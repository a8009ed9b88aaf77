/*
 * Checks the teacher's system settings screen and the help pages in Robolectric against the test
 * server. centre logs the first teacher in through the real login screen and builds the main
 * activity from the intent that screen opened. It keeps that activity's controller in home, so a
 * test can pause and resume the centre after visiting settings. The switches are compared with the
 * server, the local config prefs and the images the settings screen shows. Other tests follow the
 * intents the settings screen fires, and one checks that a version check abandoned before its
 * reply shows no dialog.
 */
package com.melvebex.quanyoujiajiao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.webkit.WebView;

import com.melvebex.quanyoujiajiao.activity.HelpAppActivity;
import com.melvebex.quanyoujiajiao.activity.LoginActivity;
import com.melvebex.quanyoujiajiao.activity.WebViewActivity;
import com.melvebex.quanyoujiajiao.activity.student.PersonMyActivity;
import com.melvebex.quanyoujiajiao.activity.teacher.MainActivityTeacher;
import com.melvebex.quanyoujiajiao.activity.teacher.TeacherHelpActivity;
import com.melvebex.quanyoujiajiao.activity.teacher.TeacherSystemSettingActivity;
import com.melvebex.quanyoujiajiao.view.ContactUsDialog;
import com.melvebex.quanyoujiajiao.view.UpdateVersionDialog;

/** Teacher's system settings (switches, contact, version, cache, about, logout) and the help pages. */
public class TeacherSettingsTest extends AppTestCase {

	/**
	 * Set by centre; keeping the controller lets a test pause and resume the same centre instance.
	 */
	private ActivityController<MainActivityTeacher> home;

	/** Teacher 1 logged in through the login screen, on the centre tab once the profile shows. */
	private MainActivityTeacher centre() throws Exception {
		final LoginActivity login = start(LoginActivity.class);
		type(login, R.id.et_phoneNumber, "13700000001");
		type(login, R.id.et_password, "teach01");
		click(login, R.id.tv_login);
		// A one-slot array is used because a lambda can capture only effectively final locals. The
		// await condition stores the login screen's next intent in it and stops once there is one.
		final Intent[] opened = new Intent[1];
		await(() -> (opened[0] = nextIntent(login)) != null);
		// The captured intent is used to start the teacher's main activity by hand, since
		// Robolectric does not launch started activities itself.
		home = Robolectric.buildActivity(MainActivityTeacher.class, opened[0]).setup();
		final MainActivityTeacher h = home.get();
		click(h, R.id.iv_self);
		// The check waits until tv_phone exists and shows the account's number, which marks the
		// profile as shown.
		await(() -> h.findViewById(R.id.tv_phone) != null && "13700000001".equals(text(h, R.id.tv_phone)));
		return h;
	}

	private static SharedPreferences prefs() {
		// Mode 0 is Context.MODE_PRIVATE; the tests read switches, the stored profile and userName
		// from this config file.
		return RuntimeEnvironment.getApplication().getSharedPreferences("config", 0);
	}

	@Test
	public void theSwitchesShowTheServersStateAlsoAfterAChange() throws Exception {
		// invitations were turned off before, on another phone
		call(session("13700000001", "teach01"), "profile?f=update_sys_set", "set_str", "is_work", "set_value", "0");
		MainActivityTeacher h = centre();
		click(h, R.id.iv_five);
		final Activity settings = next(h);
		assertTrue(settings instanceof TeacherSystemSettingActivity);
		// Invitations show guanbi because of the server's 0, while search and show-real still show
		// dakai.
		assertEquals(R.drawable.guanbi, image(settings, R.id.iv_invite));
		assertEquals(R.drawable.dakai, image(settings, R.id.iv_serch));
		assertEquals(R.drawable.dakai, image(settings, R.id.iv_show_real));

		click(settings, R.id.rl_invite);
		// One click flips invitations to dakai and toasts 设置成功.
		await(() -> image(settings, R.id.iv_invite) == R.drawable.dakai);
		assertEquals("设置成功", toast());
		settings.finish();
		// Resuming the centre must leave a teacher_profile in prefs whose is_work is 1, and a
		// settings screen opened afterwards shows dakai.
		home.pause().resume(); // back on the centre
		await(() -> prefs().getString("teacher_profile", "").contains("\"is_work\":\"1\""));
		click(h, R.id.iv_five);
		Activity again = next(h);
		assertEquals(R.drawable.dakai, image(again, R.id.iv_invite));
	}

	@Test
	public void logoutForgetsTheSwitches() throws Exception {
		MainActivityTeacher h = centre();
		click(h, R.id.iv_five);
		final Activity settings = next(h);
		click(settings, R.id.rl_serch);
		await(() -> image(settings, R.id.iv_serch) == R.drawable.guanbi);
		// The search switch is stored locally as canSerch, which is false after turning it off.
		assertFalse(prefs().getBoolean("canSerch", true));

		click(settings, R.id.tv_logout);
		// Confirming logout opens LoginActivity, removes canSerch from the prefs and leaves
		// userName as an empty string.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		final Intent[] opened = new Intent[1];
		await(() -> (opened[0] = nextIntent(settings)) != null);
		assertEquals(LoginActivity.class.getName(), opened[0].getComponent().getClassName());
		assertFalse(prefs().contains("canSerch"));
		assertEquals("", prefs().getString("userName", null));
	}

	@Test
	public void contactVersionCacheAndAbout() throws Exception {
		MainActivityTeacher h = centre();
		click(h, R.id.iv_five);
		final Activity settings = next(h);
		click(settings, R.id.rl_contact_us);
		shown(ContactUsDialog.class).findViewById(R.id.tv_confirm).performClick();
		// Confirming the contact dialog fires ACTION_CALL with a tel: URI.
		Intent call = nextIntent(settings);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13000000000", call.getDataString());

		click(settings, R.id.rl_check_version);
		await(() -> "当前已经是最新版本".equals(toast()));
		click(settings, R.id.rl_clear_cache); // the prefs file lies elsewhere here
		assertEquals("当前没有缓存", toast());
		click(settings, R.id.rl_about_us);
		Intent about = nextIntent(settings);
		// About opens WebViewActivity with the category extra set to about_us.
		assertEquals(WebViewActivity.class.getName(), about.getComponent().getClassName());
		assertEquals("about_us", about.getStringExtra("category"));
	}

	@Test
	public void aVersionCheckLeftBeforeItsReplyShowsNothing() throws Exception {
		MainActivityTeacher h = centre();
		click(h, R.id.iv_five);
		ActivityController<TeacherSystemSettingActivity> settings = Robolectric
				.buildActivity(TeacherSystemSettingActivity.class, nextIntent(h)).setup();
		// the installed version is older than the server's (versioncode 1)
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).versionCode = 0;
		settings.get().findViewById(R.id.rl_check_version).performClick();
		// The screen is destroyed before answered delivers the reply and settle runs what is left,
		// so no UpdateVersionDialog may appear.
		settings.pause().stop().destroy(); // back, before the reply
		answered();
		settle();
		assertTrue(shown(UpdateVersionDialog.class) == null);
	}

	@Test
	public void helpPagesForATeacherAndForAStudent() throws Exception {
		MainActivityTeacher h = centre();
		click(h, R.id.iv_help);
		Activity help = next(h);
		assertTrue(help instanceof TeacherHelpActivity);
		// Both the teacher help screen and its guide page carry the 教员指南 title, and zhinan3 loads
		// the jieke page into the WebView.
		assertEquals("教员指南", text(help, R.id.tv_middle));
		click(help, R.id.zhinan3);
		Activity page = next(help);
		assertTrue(page instanceof HelpAppActivity);
		assertEquals("教员指南", text(page, R.id.tv_middle));
		assertEquals("https://tutoring.example/admin/jieke", shadowOf((WebView) page.findViewById(R.id.wv_help)).getLastLoadedUrl());

		// The student side reaches help through the avatar and PersonMyActivity. There zhinan4 is
		// INVISIBLE, and zhinan3 loads the yueke page under the title 学生指南.
		Activity map = signIn("13900000001", "stud01");
		click(map, R.id.avatar);
		Activity person = next(map);
		assertTrue(person instanceof PersonMyActivity);
		click(person, R.id.iv_stHelp);
		Activity studentHelp = next(person);
		assertEquals("学员指南", text(studentHelp, R.id.tv_middle));
		assertEquals(View.INVISIBLE, studentHelp.findViewById(R.id.zhinan4).getVisibility());
		click(studentHelp, R.id.zhinan3);
		Activity studentPage = next(studentHelp);
		assertEquals("学生指南", text(studentPage, R.id.tv_middle));
		assertEquals("https://tutoring.example/admin/yueke",
				shadowOf((WebView) studentPage.findViewById(R.id.wv_help)).getLastLoadedUrl());
	}
}
