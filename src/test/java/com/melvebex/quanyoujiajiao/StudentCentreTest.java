/*
 * Checks the student's centre end to end, with every test signing in as the student first. The
 * tests cover editing the profile through the gender, date, avatar and grade pickers, the refusals
 * for a gallery result without a picture and for a blank name, collected teachers opening their
 * detail page, and the settings screen: about page, version check with download and install, cache
 * clearing and the contact call. Some screens are built through ActivityController so a test can
 * pause, restart or deliver a new intent to the very instance it holds. MediaProvider is
 * registered under the media store's authority so the camera step gets an answer.
 */
package com.melvebex.quanyoujiajiao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.melvebex.quanyoujiajiao.activity.WebViewActivity;
import com.melvebex.quanyoujiajiao.activity.student.GetGradeActivity;
import com.melvebex.quanyoujiajiao.activity.student.PackageTeacherActivity;
import com.melvebex.quanyoujiajiao.activity.student.PersonMyActivity;
import com.melvebex.quanyoujiajiao.activity.student.SettingActivity;
import com.melvebex.quanyoujiajiao.activity.student.StudentInfoEditActivity;
import com.melvebex.quanyoujiajiao.activity.student.TeacherDetailInfoActivity;
import com.melvebex.quanyoujiajiao.view.UpdateVersionDialog;

/** The student's centre: profile editing, collected teachers and settings. */
public class StudentCentreTest extends AppTestCase {

	@Test
	public void editedProfileWithNewAvatarShowsInTheCentre() throws Exception {
		signIn(STUDENT, "stud01");
		// Ages are derived from the current year so the expectations hold in any year; a birth
		// year of 2010 shows as the current year minus 2010, followed by 岁.
		int year = Calendar.getInstance().get(Calendar.YEAR);
		// Built through a controller, not start, so the centre can be stopped while the edit
		// screen covers it and restarted afterwards.
		ActivityController<PersonMyActivity> shown = Robolectric.buildActivity(PersonMyActivity.class).setup();
		PersonMyActivity centre = shown.get();
		await(() -> "小明".equals(text(centre, R.id.tv_name)));
		assertEquals((year - 2010) + "岁", text(centre, R.id.tv_age));
		assertEquals("北京市北京市海淀区中关村大街27号", text(centre, R.id.tv_address));

		click(centre, R.id.rl_info);
		// Pausing and stopping the centre mirrors it being covered, so the restart below exercises
		// its reload.
		shown.pause().stop();
		// The edit screen is built from the intent the centre started, through a controller, so
		// newIntent can later deliver the grade picker's result to this same instance.
		ActivityController<StudentInfoEditActivity> controller =
				Robolectric.buildActivity(StudentInfoEditActivity.class, nextIntent(centre)).setup();
		StudentInfoEditActivity edit = controller.get();
		assertEquals("小明", text(edit, R.id.et_name));

		type(edit, R.id.et_name, "小红");
		click(edit, R.id.rl_setting_gender);
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_women).performClick();
		click(edit, R.id.rl_setting_date);
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months count from zero, so 4 is May and the label reads 2008-5-20.
		date.getDatePicker().updateDate(2008, 4, 20);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling runs the date callback that writes the label.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("2008-5-20", text(edit, R.id.tv_age));

		// avatar: the camera, then the crop, answer as they would
		Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
		// The media provider is registered before this step, so the camera flow's provider call
		// gets back a content Uri.
		click(edit, R.id.rl_setting_avatar);
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_camera).performClick();
		IntentForResult camera = shadowOf(edit).getNextStartedActivityForResult();
		// Request code 1 marks the camera request.
		assertEquals(1, camera.requestCode);
		// The camera result carries no data intent; the screen crops its own temp.jpg file, which
		// the next assertion checks on the crop intent.
		shadowOf(edit).receiveResult(camera.intent, Activity.RESULT_OK, null);
		IntentForResult crop = shadowOf(edit).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		assertEquals("temp.jpg", crop.intent.getData().getLastPathSegment());
		Bitmap picture = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		// The crop answers with a 40 by 40 bitmap in the data extra, which becomes the new avatar.
		shadowOf(edit).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", picture));

		// grade last: the picker comes back to this singleTask screen as a new intent, which keeps the edits
		click(edit, R.id.tv_grade);
		GetGradeActivity grades = (GetGradeActivity) next(edit);
		ListView categories = (ListView) grades.findViewById(R.id.listView);
		await(() -> categories.getAdapter() != null);
		categories.performItemClick(null, 2, 0); // 高中
		ListView gradeList = (ListView) grades.findViewById(R.id.gradelistView);
		await(() -> gradeList.getAdapter() != null);
		gradeList.performItemClick(null, 1, 0); // 高二
		// newIntent hands the picker's result to the existing edit screen; the three checks show
		// the grade arrives while the name and date edits survive.
		controller.newIntent(nextIntent(grades));
		assertEquals("高二", text(edit, R.id.tv_grade));
		assertEquals("小红", text(edit, R.id.et_name));
		assertEquals("2008-5-20", text(edit, R.id.tv_age));

		// The right-hand title button saves, and the screen finishes once the update succeeds.
		click(edit, R.id.tv_right);
		await(edit::isFinishing);
		assertEquals("更新成功", toast());
		// The centre shows the new name and age (current year minus 2008) even before it is
		// restarted.
		assertEquals("小红", text(centre, R.id.tv_name));
		assertEquals((year - 2008) + "岁", text(centre, R.id.tv_age));
		// The grade appears on the centre only after restart and resume reload it.
		shown.restart().resume();
		await(() -> "高二".equals(text(centre, R.id.grade_textView3)));
		JSONObject profile = callOk(student(), "resource?f=get_myprofile")
				.getJSONObject("data");
		assertEquals("女", profile.getString("sex"));
		// The server stores the chosen grade as the id "11", and the age as the number of years.
		assertEquals("11", profile.getString("grade_ids"));
		assertEquals(String.valueOf(year - 2008), profile.getString("stu_age"));
		assertTrue(profile.getString("avatar").startsWith("upload/avatar/"));
	}

	/** Stands in for the device's media provider, which the system asks to scan the camera's output file. */
	public static class MediaProvider extends ContentProvider {
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/1"));
			return out;
		}

		/**
		 * Returning true lets the provider count as loaded when it is registered.
		 */
		public boolean onCreate() { return true; }
		/**
		 * The remaining operations do nothing and return null or zero.
		 */
		public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
		public String getType(Uri u) { return null; }
		public Uri insert(Uri u, ContentValues v) { return null; }
		public int delete(Uri u, String s, String[] a) { return 0; }
		public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	@Test
	public void galleryWithoutAPictureAndAnEmptyNameAreRefused() throws Exception {
		signIn(STUDENT, "stud01");
		PersonMyActivity centre = start(PersonMyActivity.class);
		await(() -> "小明".equals(text(centre, R.id.tv_name)));
		click(centre, R.id.rl_info);
		StudentInfoEditActivity edit = (StudentInfoEditActivity) next(centre);

		click(edit, R.id.rl_setting_avatar);
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_album).performClick();
		IntentForResult gallery = shadowOf(edit).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
		// A gallery result without a data Uri is refused with a toast and starts nothing.
		shadowOf(edit).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent());
		assertEquals("无法加载图片", toast());
		Uri picked = Uri.parse("content://media/external/images/media/7");
		// With a Uri, the screen starts the crop on that same Uri.
		shadowOf(edit).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(picked));
		assertEquals(picked, shadowOf(edit).getNextStartedActivityForResult().intent.getData());

		// A name of a single space counts as empty, so saving is refused and the server keeps the
		// old name.
		type(edit, R.id.et_name, " ");
		click(edit, R.id.tv_right);
		assertEquals("请设置姓名", toast());
		settle();
		assertEquals("小明", callOk(student(), "resource?f=get_myprofile")
				.getJSONObject("data").getString("user_name"));
	}

	@Test
	public void collectedTeacherOpensItsPage() throws Exception {
		signIn(STUDENT, "stud01");
		PackageTeacherActivity empty = start(PackageTeacherActivity.class);
		// An empty pocket answers with a no-data toast.
		await(() -> "暂时没有数据".equals(toast()));

		// The teacher is added through the API, and a fresh screen instance then shows it as the
		// only row.
		callOk(student(), "teach?f=add_pocket", "t_id", "3");
		PackageTeacherActivity pocket = start(PackageTeacherActivity.class);
		ListView list = (ListView) pocket.findViewById(R.id.lv_packageteacher);
		await(() -> list != null && list.getAdapter() != null && list.getAdapter().getCount() == 1);
		View row = row(list, 0);
		assertEquals("张老师", text(row, R.id.tv_name));
		// Clicking the row opens the detail page with teacher_id 3 and a simp extra of 2.
		row.performClick();
		TeacherDetailInfoActivity teacher = (TeacherDetailInfoActivity) next(pocket);
		assertEquals("3", teacher.getIntent().getStringExtra("teacher_id"));
		assertEquals(2, teacher.getIntent().getIntExtra("simp", 0));
		await(() -> teacher.findViewById(R.id.tv_name) != null && "张老师".equals(text(teacher, R.id.tv_name)));
	}

	@Test
	public void aVersionCheckLeftBeforeItsReplyShowsNothing() throws Exception {
		signIn(STUDENT, "stud01");
		ActivityController<SettingActivity> settings = Robolectric.buildActivity(SettingActivity.class).setup();
		Context app = RuntimeEnvironment.getApplication();
		// A version code of 0 makes any version on the server newer, so the check would offer an
		// update.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 0;
		settings.get().findViewById(R.id.rl_check_version).performClick();
		settings.pause().stop().destroy(); // back, before the reply
		answered();
		settle();
		// Because the screen is gone when the reply is handled, no update dialog is shown.
		assertTrue(shown(UpdateVersionDialog.class) == null);
	}

	@Test
	public void settingsAboutVersionCacheAndContact() throws Exception {
		signIn(STUDENT, "stud01");
		SettingActivity settings = start(SettingActivity.class);

		click(settings, R.id.rl_about_us);
		WebViewActivity about = (WebViewActivity) next(settings);
		// The about entry opens the web view screen with its title and loads the about page.
		assertEquals("关于我们", text(about, R.id.tv_middle));
		assertEquals("https://tutor.example/resource?f=get_aboutus",
				shadowOf((WebView) about.findViewById(R.id.web_view)).getLastLoadedUrl());

		// With the real version code the first check finds nothing newer; lowering the code to 0
		// turns the second check into an update offer.
		click(settings, R.id.rl_check_version);
		await(() -> "当前已经是最新版本".equals(toast()));
		Context app = RuntimeEnvironment.getApplication();
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 0;
		click(settings, R.id.rl_check_version);
		await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm) != null
				&& ShadowDialog.getLatestDialog().isShowing());
		assertEquals("有新版本发布了，请更新！", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_content));
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		synchronized (server) { // the stand-in answers the download only after the notification is checked
			ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
			assertEquals(1, shadowOf(notifications).getAllNotifications().size());
		}
		// Once the block ends, the download finishes: the notification is removed and an install
		// intent for the downloaded APK follows.
		Intent[] install = new Intent[1];
		await(() -> (install[0] = nextIntent(settings)) != null);
		assertEquals(Intent.ACTION_VIEW, install[0].getAction());
		assertEquals("application/vnd.android.package-archive", install[0].getType());
		// The downloaded file must exist and not be empty.
		assertTrue(new File(install[0].getData().getPath()).length() > 0);
		assertEquals(0, shadowOf(notifications).getAllNotifications().size());

		// the screen deletes the prefs file at the device's path, which Robolectric does not use: put one there
		File config = new File("/data/data/" + app.getPackageName() + "/shared_prefs", "config.xml");
		// Finds the highest directory that is still missing, so the finally block removes only
		// directories that this test creates.
		File made = config.getParentFile();
		while (!made.getParentFile().exists()) {
			made = made.getParentFile();
		}
		try {
			// mkdirs returns false when the directory already exists, so this assertion also
			// confirms the path started out absent.
			assertTrue(config.getParentFile().mkdirs());
			// The written content is exactly 55 bytes, which the first clear reports as 55.00B.
			Files.write(config.toPath(), "<map><string name=\"userName\">13900000001</string></map>".getBytes());
			click(settings, R.id.rl_clear_cache);
			assertEquals("已删除55.00B缓存", toast());
			assertFalse(config.exists());
			// A second clear finds nothing left and says so.
			click(settings, R.id.rl_clear_cache);
			assertEquals("当前没有缓存", toast());
		} finally {
			config.delete();
			// Walks up from shared_prefs to the first directory created here; delete only removes
			// directories that are empty.
			for (File f = config.getParentFile(); !f.equals(made.getParentFile()); f = f.getParentFile()) {
				f.delete();
			}
		}

		click(settings, R.id.rl_contact_us);
		// Confirming the contact dialog starts a direct call to the number in a tel: Uri.
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
		Intent call = nextIntent(settings);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13000000000", call.getDataString());
	}
}
