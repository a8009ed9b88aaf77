/*
 * Walks a teacher through the teacher centre in Robolectric: editing the profile, applying for
 * certification with a photo, setting certificate levels and other certificates, adding and
 * deleting courses, and setting teaching times. Most tests open a screen from the centre with
 * click and next, and hand results back with returnResult. They then check both the screen and the
 * server through call with a session, so what is shown matches what was stored. Some tests build
 * activities with ActivityController to drive pause, resume, recreate or destroy. One test stops
 * the server to check that loading dialogs close when the network fails.
 */
package com.melvebex.quanyoujiajiao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.melvebex.quanyoujiajiao.activity.SelectAddressActivity;
import com.melvebex.quanyoujiajiao.activity.student.TeacherDetailInfoActivity;
import com.melvebex.quanyoujiajiao.activity.teacher.CertificatitionActivity;
import com.melvebex.quanyoujiajiao.activity.teacher.MyAuthenticationActivity;
import com.melvebex.quanyoujiajiao.activity.teacher.OtherAuthenticationActivity;
import com.melvebex.quanyoujiajiao.activity.teacher.TeacherInfoEditActivity;
import com.melvebex.quanyoujiajiao.activity.teacher.TeacherSetCourseActivity;
import com.melvebex.quanyoujiajiao.view.RequestDialog;
import com.melvebex.quanyoujiajiao.view.SettingAvatarDialog;
import com.melvebex.quanyoujiajiao.view.SettingCommputerDialog;
import com.melvebex.quanyoujiajiao.view.SettingEnglishDialog;
import com.melvebex.quanyoujiajiao.view.SettingTeachTimeDialog;

/** Teacher centre: the own profile, certification, certificates, courses and teaching times. */
public class TeacherProfileTest extends AppTestCase {

	@Test
	public void theTeacherEditsTheProfileWithTheNativePlaceAndTheCentreShowsIt() throws Exception {
		// Starts on the centre of the teacher whose name the edit screen then shows as 王老师.
		final Activity home = teacherCentre("13700000001", "teach01");
		click(home, R.id.rl_info);
		final Activity edit = next(home);
		assertTrue(edit instanceof TeacherInfoEditActivity);
		assertEquals("王老师", ((EditText) edit.findViewById(R.id.et_name)).getText().toString());
		type(edit, R.id.et_motto, "寓教于乐");
		click(edit, R.id.rl_setting_jiguan);
		final Activity place = next(edit);
		assertTrue(place instanceof SelectAddressActivity);
		final ListView provinces = (ListView) place.findViewById(R.id.lv_province);
		// The province list gets its adapter after the screen starts, so the click waits for it.
		await(() -> provinces.getAdapter() != null);
		clickItem(provinces, 2); // 江苏省
		clickItem((ListView) place.findViewById(R.id.lv_city), 0);
		click(place, R.id.tv_right);
		// Confirming finishes the select screen. returnResult then passes its result to the edit
		// screen, which writes the chosen place into tv_guanji.
		assertTrue(place.isFinishing());
		returnResult(place, edit);
		String jiguan = text(edit, R.id.tv_guanji);
		// Only the province prefix is checked, because the city part comes from whatever the first
		// city entry is.
		assertTrue(jiguan, jiguan.startsWith("江苏省"));

		// tv_right saves the profile. The edit screen finishes and toasts 更新成功, and the centre
		// shows the new motto without being reopened.
		click(edit, R.id.tv_right);
		await(edit::isFinishing);
		assertEquals("更新成功", toast());
		assertEquals("寓教于乐", text(home, R.id.tv_motto));
		JSONObject me = call(session("13700000001", "teach01"), "resource?f=get_myprofile").getJSONObject("data");
		// The server keeps the place under ntive_place exactly as the screen showed it.
		assertEquals(jiguan, me.getString("ntive_place"));
		assertEquals("寓教于乐", me.getString("motto"));
	}

	@Test
	public void aNewTeacherSendsNameAndCertificatePhotoAndIsUnderReview() throws Exception {
		// A freshly registered account opens the centre with a CertificateDialog, which is
		// dismissed before anything else.
		register("2", "13700000009", "teach09");
		final Activity home = teacherCentre("13700000009", "teach09");
		shown(com.melvebex.quanyoujiajiao.view.CertificateDialog.class).dismiss();
		// the screen sizes its photo frames in a layout listener that asks for a new layout each time
		// (a relayout on every frame): frames run only when the clock moves, one at a time below
		ShadowChoreographer.setPaused(true);
		click(home, R.id.iv_unspecific);
		final Activity cert = next(home);
		assertTrue(cert instanceof CertificatitionActivity);
		click(cert, R.id.iv_teacher_authentication);
		shown(SettingAvatarDialog.class).findViewById(R.id.tv_album).performClick();
		Intent pick = nextIntent(cert);
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// The album pick is answered with a content URI, and the screen reacts by starting a crop.
		// The crop's result carries a 250 by 250 bitmap in the data extra.
		shadowOf(cert).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/1")));
		Intent crop = nextIntent(cert);
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		shadowOf(cert).receiveResult(crop, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(250, 250, Bitmap.Config.ARGB_8888)));

		click(cert, R.id.tv_commit); // no name yet
		assertEquals("请填写您的真实姓名", toast());
		type(cert, R.id.et_realName, "周小青");
		click(cert, R.id.tv_commit);
		// Each pass moves the main looper clock 20 ms, so at most one frame runs, and sleeps 10 ms
		// of real time so work off the main thread can progress. 500 passes cap the wait at 10 s
		// of looper time.
		for (int i = 0; i < 500 && !cert.isFinishing(); i++) { // one frame at a time
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			Thread.sleep(10);
		}
		assertEquals("提交认证成功", toast());
		assertTrue(cert.isFinishing());
		// After the commit, the local prefs value and the server's is_certificate both read 2.
		// returnResult lets the centre switch its icon to renzhengzhong.
		assertEquals("2", org.robolectric.RuntimeEnvironment.getApplication().getSharedPreferences("config", 0)
				.getString("is_certificate", null));
		returnResult(cert, home);
		assertEquals(R.drawable.renzhengzhong, image(home, R.id.iv_unspecific));
		assertEquals("2", call(session("13700000009", "teach09"), "resource?f=get_myprofile").getJSONObject("data")
				.getString("is_certificate"));

		// a later visit starts without a photo: the one sent before is not sent again
		Activity again = start(CertificatitionActivity.class);
		// Only the name is given on the new screen, so the toast reports the missing photo.
		type(again, R.id.et_realName, "周小青");
		click(again, R.id.tv_commit);
		assertEquals("请上传您的教师证", toast());
	}

	@Test
	public void theTeacherSetsLevelsAndAddsRenamesAndDeletesOtherCertificates() throws Exception {
		final Activity home = teacherCentre("13700000001", "teach01");
		click(home, R.id.iv_first);
		final Activity auth = next(home);
		assertTrue(auth instanceof MyAuthenticationActivity);
		await(() -> auth.findViewById(R.id.rl_commputer) != null);
		click(auth, R.id.rl_commputer);
		// In the level dialogs, tv_three sets the computer level to 三级 and tv_one sets the English
		// level to 专业英语八级.
		shown(SettingCommputerDialog.class).findViewById(R.id.tv_three).performClick();
		await(() -> "三级".equals(text(auth, R.id.tv_select_commputer)));
		click(auth, R.id.rl_english);
		shown(SettingEnglishDialog.class).findViewById(R.id.tv_one).performClick();
		await(() -> "专业英语八级".equals(text(auth, R.id.tv_select_english)));

		// add
		click(auth, R.id.rl_other);
		final Activity other = next(auth);
		assertTrue(other instanceof OtherAuthenticationActivity);
		// Each try runs a layout pass on the whole window before looking for iv_add, so the view
		// can appear without a drawn frame.
		await(() -> {
			layOut(other.getWindow().getDecorView());
			return other.findViewById(R.id.iv_add) != null;
		});
		click(other, R.id.iv_add);
		// An empty name is refused with a toast and the screen stays open; after a name is typed,
		// the second confirm finishes the screen.
		click(other, R.id.tv_confirm);
		assertEquals("证书名称不能为空", toast());
		type(other, R.id.et_input, "普通话二级甲等");
		click(other, R.id.tv_confirm);
		await(other::isFinishing);
		returnResult(other, auth);
		// After returnResult, the certificate screen lists the one new other certificate.
		assertEquals(1, ((ListView) auth.findViewById(R.id.lv_other)).getAdapter().getCount());

		// rename
		final Activity again = start(OtherAuthenticationActivity.class, new Intent());
		await(() -> {
			layOut(again.getWindow().getDecorView());
			return again.findViewById(R.id.lv_authen) != null
					&& ((ListView) again.findViewById(R.id.lv_authen)).getAdapter() != null;
		});
		// The first tv_right click switches the list to edit mode. The second click, after the
		// text change, saves, and the server's first other certificate then carries the new name.
		click(again, R.id.tv_right);
		((EditText) shownRow((ListView) again.findViewById(R.id.lv_authen), 0).findViewById(R.id.et_authentication_name))
				.setText("普通话一级乙等");
		click(again, R.id.tv_right);
		await(() -> "普通话一级乙等".equals(otherCerts().getJSONObject(0).getString("cert_name")));

		// delete
		click(again, R.id.tv_right);
		// In edit mode again, iv_delete on the only row removes it on the server, which leaves an
		// empty other array.
		shownRow((ListView) again.findViewById(R.id.lv_authen), 0).findViewById(R.id.iv_delete).performClick();
		await(() -> otherCerts().length() == 0);
	}

	@Test
	public void certificatesAfterTheSessionLapsedAndOtherCertificatesSavedAfterTheScreenTurned() throws Exception {
		// no session: the server answers 请先登录 without data
		start(OtherAuthenticationActivity.class);
		// Without a session, OtherAuthenticationActivity only toasts, while
		// MyAuthenticationActivity shows its retry button.
		assertEquals("请先登录", toast());
		Activity mine = start(MyAuthenticationActivity.class);
		assertTrue(mine.findViewById(R.id.btn_retry).isShown());

		signIn("13700000001", "teach01");
		// The certificate is added directly through the server, so the screen opens with one
		// entry.
		callOk(session("13700000001", "teach01"), "profile?f=update_cert", "cert_type", "9", "flag", "add",
				"cert_names", "普通话二级甲等");
		ActivityController<OtherAuthenticationActivity> screen = Robolectric.buildActivity(OtherAuthenticationActivity.class).setup();
		answered();
		layOut(screen.get().getWindow().getDecorView());
		screen.recreate(); // the phone is turned
		// recreate produces a new instance, so screen.get() is read again and laid out before
		// clicking.
		answered();
		final OtherAuthenticationActivity other = screen.get();
		layOut(other.getWindow().getDecorView());
		click(other, R.id.tv_right);
		click(other, R.id.tv_right); // saves
		// Two tv_right clicks enter and leave edit mode; saving on the recreated screen leaves the
		// pager on page 0.
		assertEquals(0, ((ViewPager) other.findViewById(R.id.vp_container)).getCurrentItem());
	}

	private JSONArray otherCerts() throws Exception {
		// Returns the other array from get_mycert for the first teacher's session; tests poll it
		// to see renames and deletions arrive on the server.
		return call(session("13700000001", "teach01"), "resource?f=get_mycert").getJSONObject("data").getJSONArray("other");
	}

	@Test
	public void theTeacherAddsACourseByCategoryGradeAndCourseAndDeletesItByLongPress() throws Exception {
		final Activity home = teacherCentre("13700000001", "teach01");
		click(home, R.id.ll_grade);
		final Activity courses = next(home);
		assertTrue(courses instanceof TeacherSetCourseActivity);
		final ListView mine = (ListView) courses.findViewById(R.id.teacherCourselistView);
		// The teacher starts with five courses: adding one makes six, and deleting the last brings
		// the count back to five.
		await(() -> mine.getAdapter() != null && mine.getAdapter().getCount() == 5);
		final AdapterView<?> categories = (AdapterView<?>) courses.findViewById(R.id.horizon_listview);
		await(() -> categories.getAdapter() != null);
		// performItemClick with a null view is enough for these listeners. Each level's list gets
		// its adapter only after the level above has been clicked.
		categories.performItemClick(null, 0, 0); // 小学
		final AdapterView<?> grades = (AdapterView<?>) courses.findViewById(R.id.horizon_grade_listview);
		await(() -> grades.getAdapter() != null);
		grades.performItemClick(null, 0, 0); // 一年级
		final AdapterView<?> subjects = (AdapterView<?>) courses.findViewById(R.id.horizon_course_listview);
		await(() -> subjects.getAdapter() != null);
		subjects.performItemClick(null, 0, 0); // 语文
		await(() -> mine.getAdapter().getCount() == 6);
		assertEquals("设置成功", toast());
		// Picking the same course again is refused with the 科目已经设置 toast.
		subjects.performItemClick(null, 0, 0);
		await(() -> "科目已经设置".equals(toast()));

		int last = mine.getAdapter().getCount() - 1;
		// The long-click listener is called directly with the shown last row, and the positive
		// button of the confirm dialog deletes that course.
		mine.getOnItemLongClickListener().onItemLongClick(mine, shownRow(mine, last), last, mine.getItemIdAtPosition(last));
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		await(() -> mine.getAdapter().getCount() == 5);
		assertEquals("删除数据成功", toast());
	}

	@Test
	public void theCourseScreenTakesItsLoadingDialogDownWhenTheNetworkFails() throws Exception {
		teacherCentre("13700000001", "teach01");
		// Built through ActivityController so the test can later pause and resume this same
		// screen.
		ActivityController<TeacherSetCourseActivity> screen = Robolectric.buildActivity(TeacherSetCourseActivity.class).setup();
		answered();
		TeacherSetCourseActivity courses = screen.get();
		final AdapterView<?> categories = (AdapterView<?>) courses.findViewById(R.id.horizon_listview);
		await(() -> categories.getAdapter() != null);
		categories.performItemClick(null, 0, 0);
		final AdapterView<?> grades = (AdapterView<?>) courses.findViewById(R.id.horizon_grade_listview);
		await(() -> grades.getAdapter() != null);

		server.stop(); // no network from here on
		grades.performItemClick(null, 0, 0); // courses
		// Each step below starts a request that fails; after each step, no RequestDialog may
		// remain shown.
		await(() -> shown(RequestDialog.class) == null);
		assertEquals("网络错误，请重试", toast());
		categories.performItemClick(null, 0, 0); // grades
		await(() -> shown(RequestDialog.class) == null);
		screen.pause().resume(); // the teacher's courses
		await(() -> shown(RequestDialog.class) == null);
		start(TeacherSetCourseActivity.class); // categories and the teacher's courses
		await(() -> shown(RequestDialog.class) == null);
	}

	@Test
	public void teachingTimesSetByTheTeacherShowOnTheStudentsTeacherPage() throws Exception {
		final Activity home = teacherCentre("13700000001", "teach01");
		home.findViewById(R.id.ll_subject).performClick();
		final Dialog times = shown(SettingTeachTimeDialog.class);
		// btn_ok is enabled only once the saved times are shown, and night3 is checked by then.
		assertFalse(times.findViewById(R.id.btn_ok).isEnabled()); // not before the saved times are shown
		await(() -> ((CheckBox) times.findViewById(R.id.night3)).isChecked()); // wednesday: evening (4)
		assertTrue(times.findViewById(R.id.btn_ok).isEnabled());
		times.findViewById(R.id.morning3).performClick();
		// Saving with morning3 added toasts and closes the dialog. The student's page for
		// teacher_id 1 must then show morning3 and night3 checked and afternoon3 unchecked.
		times.findViewById(R.id.btn_ok).performClick();
		await(() -> "更新授课时间成功".equals(toast()));
		assertFalse(times.isShowing());

		Intent open = new Intent().putExtra("teacher_id", "1");
		final Activity page = start(TeacherDetailInfoActivity.class, open);
		await(() -> page.findViewById(R.id.morning3) != null && ((CheckBox) page.findViewById(R.id.morning3)).isChecked());
		assertTrue(((CheckBox) page.findViewById(R.id.night3)).isChecked());
		assertFalse(((CheckBox) page.findViewById(R.id.afternoon3)).isChecked());
	}
}
