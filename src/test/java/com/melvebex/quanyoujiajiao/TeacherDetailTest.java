/*
 * Covers the student's view of a teacher's detail screen and of the full comments screen. Server
 * state is prepared first through direct calls: a booked lesson, comments, certificates and
 * uploaded pictures. Helpers open the detail and read the student's lists back from the server, so
 * each tap is checked both on screen and in the stored data. Uploads are built by hand as
 * multipart bodies. awaitToast compares toast objects, so a toast repeating an earlier text still
 * counts as new. The last two tests cover the error page for an unknown teacher and for a stopped
 * server.
 */
package com.melvebex.quanyoujiajiao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.melvebex.quanyoujiajiao.activity.student.MoreCommentActivity;
import com.melvebex.quanyoujiajiao.activity.student.TeacherDetailInfoActivity;
import com.melvebex.quanyoujiajiao.adapter.HorizontalListView;
import com.melvebex.quanyoujiajiao.view.RefreshLayout;

/** A teacher's detail, choosing, collecting and sharing it, and all its comments. */
public class TeacherDetailTest extends AppTestCase {

	/** A paid lesson of the student with 王老师 (teacher 1), then that many comments on her. */
	private void lessonAndComments(int comments) throws Exception {
		// Comments can only follow a booked lesson. Each comment has 4 stars and a text numbered
		// from 1, so the comments screen can be checked by content.
		bookLesson();
		String student = student();
		for (int i = 1; i <= comments; i++) {
			call(student, "teach?f=add_comment", "teacher_id", "1", "star", "4", "content", "第" + i + "条评价");
		}
	}

	/** Opens 王老师's detail as the map's popup does, for the signed-in student. */
	private TeacherDetailInfoActivity openDetail(Intent intent) throws Exception {
		signIn("13900000001", "stud01");
		TeacherDetailInfoActivity detail = start(TeacherDetailInfoActivity.class, intent);
		// Both the choose button and the chosen-teacher count must be filled before the test reads
		// either one.
		await(() -> detail.findViewById(R.id.oprate_category) != null
				&& ((TextView) detail.findViewById(R.id.tv_teacherNum)).getText().length() > 0);
		return detail;
	}

	private JSONArray ofStudent(String action) throws Exception {
		return call(student(), action).getJSONArray("data");
	}

	@Test
	public void detailShowsTheTeacherAndIsChosenCollectedAndShared() throws Exception {
		lessonAndComments(3);
		String teacher = session("13700000001", "teach01");
		call(teacher, "profile?f=update_cert", "cert_type", "2", "cert_level", "3");
		call(teacher, "profile?f=update_cert", "cert_type", "9", "flag", "add", "cert_names", "普通话二甲");
		// One photo and one job certificate are uploaded. The first album slot and the certificate
		// image below get pictures, and the second album slot stays invisible.
		upload(teacher, "profile?f=update_photo", "photo");
		upload(teacher, "profile?f=update_identity", "job_cert", "true_name", "王芳");
		TeacherDetailInfoActivity detail = openDetail(new Intent().putExtra("teacher_id", "1"));

		assertEquals("王老师", text(detail, R.id.tv_name));
		assertEquals("北京师范大学", text(detail, R.id.tv_school));
		assertEquals("3年", text(detail, R.id.tv_teach_age));
		assertEquals("1人", text(detail, R.id.tv_student_number));
		assertEquals("2个", text(detail, R.id.tv_class_number1));
		assertEquals("大学英语六级", text(detail, R.id.tv_english));
		assertEquals("未知", text(detail, R.id.tv_commputer));
		assertEquals(1, ((ListView) detail.findViewById(R.id.lv_other)).getAdapter().getCount());
		// Three comments exist but the detail lists only two; all of them are on the comments
		// screen.
		assertEquals("共3条", text(detail, R.id.commentNum));
		assertEquals(2, ((ListView) detail.findViewById(R.id.lv_comment)).getAdapter().getCount());
		await(() -> ((HorizontalListView) detail.findViewById(R.id.teach_info_course)).getAdapter() != null);
		assertEquals(5, ((HorizontalListView) detail.findViewById(R.id.teach_info_grade)).getAdapter().getCount());
		await(() -> ((CheckBox) detail.findViewById(R.id.night1)).isChecked()); // Monday: all day
		assertFalse(((CheckBox) detail.findViewById(R.id.morning3)).isChecked()); // Wednesday: evenings
		assertTrue(((CheckBox) detail.findViewById(R.id.night3)).isChecked());
		assertEquals(View.VISIBLE, detail.findViewById(R.id.iv_album1).getVisibility());
		assertEquals(View.INVISIBLE, detail.findViewById(R.id.iv_album2).getVisibility());
		await(() -> ((ImageView) detail.findViewById(R.id.iv_album1)).getDrawable() instanceof BitmapDrawable
				&& ((ImageView) detail.findViewById(R.id.teach_jobcert)).getDrawable() instanceof BitmapDrawable);

		assertEquals("0名教员", text(detail, R.id.tv_teacherNum));
		// Choosing the teacher changes the button to 移除, raises the count from 0 to 1, and puts
		// her in the student's cart on the server.
		click(detail, R.id.oprate_category);
		await(() -> "移除".equals(text(detail, R.id.oprate_category)));
		assertEquals("1名教员", text(detail, R.id.tv_teacherNum));
		assertEquals("王老师", ofStudent("resource?f=get_teacher_cart").getJSONObject(0).getString("user_name"));

		click(detail, R.id.ll_right); // the first tap shows the menu
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(menu.isShowing());
		menu.getContentView().findViewById(R.id.tv_package).performClick();
		assertEquals("收藏成功", awaitToast());
		assertEquals("王老师", ofStudent("resource?f=get_mypocket").getJSONObject(0).getString("user_name"));

		System.setProperty("qq.openid", "QQOPENID1");
		click(detail, R.id.ll_right);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_share)
				.performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.fl_haoYou).performClick();
		assertEquals("优惠券添加成功", awaitToast());
		JSONObject coupon = ofStudent("resource?f=get_mycoupon").getJSONObject(0);
		assertEquals("5元优惠券", coupon.getString("name"));
		Calendar in2Months = Calendar.getInstance();
		in2Months.add(Calendar.MONTH, 2);
		// The expected date is computed from today when the test runs. The check would only fail
		// if the date changed between the share and this line.
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(in2Months.getTime()), coupon.getString("expire"));
	}

	@Test
	public void allCommentsArePaged() throws Exception {
		// Eleven comments fill one page of ten plus one more.
		lessonAndComments(11);
		TeacherDetailInfoActivity detail = openDetail(new Intent().putExtra("teacher_id", "1"));
		assertEquals("共11条", text(detail, R.id.commentNum));
		click(detail, R.id.tv_moreComment);
		MoreCommentActivity more = (MoreCommentActivity) next(detail);
		await(() -> more.findViewById(R.id.lv_comment) != null);
		ListView list = (ListView) more.findViewById(R.id.lv_comment);
		assertEquals("共11条", text(more, R.id.tv_commentNum));
		nextPageAfterAFailure(more, list);
		// With both pages loaded, a further load finds nothing and only shows a toast.
		more.onLoad();
		assertEquals("没有更多数据了", awaitToast());
		// Refreshing goes back to a first page of ten and must also stop the spinner.
		more.onRefresh();
		await(() -> list.getAdapter().getCount() == 10);
		assertFalse(((RefreshLayout) more.findViewById(R.id.swipe_container)).isRefreshing());
	}

	@Test
	public void allCommentsFirstNoneThenRefreshed() throws Exception {
		MoreCommentActivity more = start(MoreCommentActivity.class, new Intent().putExtra("teacher_id", "1"));
		// With no comments yet, the screen shows the toast as soon as it starts. The refresh
		// below, after one comment is added, must then fill the list.
		assertEquals("暂时没数据", toast());
		lessonAndComments(1);
		more.onRefresh();
		ListView list = (ListView) more.findViewById(R.id.lv_comment);
		await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		assertEquals("第1条评价", text(row(list, 0), R.id.tv_content));
	}

	@Test
	public void chosenTeachersScreenReachedFromTheMapAddsAndRemoves() throws Exception {
		// The teacher list screen is never opened in this run of the app.
		call(student(), "teach?f=update_teacher_cart", "t_id", "1", "flag", "add");
		TeacherDetailInfoActivity detail = openDetail(new Intent().putExtra("teacher_id", "1"));
		click(detail, R.id.tv_teacherNum);
		Activity chosen = next(detail);
		ListView rows = (ListView) chosen.findViewById(R.id.lv_teacher);
		await(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1);
		// performItemClick with a freshly made row view acts as a tap on the first row.
		rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
		TeacherDetailInfoActivity again = (TeacherDetailInfoActivity) next(chosen);
		await(() -> "移除".equals(text(again, R.id.oprate_category)));
		// Opened from the chosen list, the detail is passed the category add.
		assertEquals("add", again.getIntent().getStringExtra("category"));

		click(again, R.id.oprate_category);
		await(() -> "添加".equals(text(again, R.id.oprate_category)));
		// Removing the teacher on the detail also updates the chosen list behind it, which is
		// still alive.
		assertEquals("0名教员", text(chosen, R.id.tv_teacherNum));
		assertEquals(0, ofStudent("resource?f=get_teacher_cart").length());
		click(again, R.id.oprate_category);
		await(() -> "移除".equals(text(again, R.id.oprate_category)));
		assertEquals("1名教员", text(again, R.id.tv_teacherNum));
		assertEquals(1, ofStudent("resource?f=get_teacher_cart").length());
		assertEquals("1名教员", text(chosen, R.id.tv_teacherNum)); // added back to the chosen list too
		assertEquals(1, rows.getAdapter().getCount());
	}

	@Test
	public void detailOfATeacherWhoIsGoneShowsTheErrorPage() throws Exception {
		signIn(STUDENT, "stud01");
		// the server answers that there is no such teacher
		TeacherDetailInfoActivity detail = start(TeacherDetailInfoActivity.class, new Intent().putExtra("teacher_id", "99"));
		assertTrue(detail.findViewById(R.id.btn_retry).isShown());
	}

	@Test
	public void retryOnTheErrorPageShowsLoadingUntilTheAnswer() throws Exception {
		signIn(STUDENT, "stud01");
		// With the server stopped, the first load fails and the error page shows. The retry then
		// fails in the same way.
		server.stop();
		TeacherDetailInfoActivity detail = start(TeacherDetailInfoActivity.class, new Intent().putExtra("teacher_id", "1"));
		View retry = detail.findViewById(R.id.btn_retry);
		assertTrue(retry.isShown());
		retry.performClick();
		assertFalse(retry.isShown()); // the loading view, while the new load runs
		answered();
		// The retry button shows again once the failed answer comes back.
		assertTrue(retry.isShown());
	}

	/** Posts a small PNG picture as the file field, with the text fields, as multipart/form-data. */
	private void upload(String cookie, String action, String file, String... form) throws Exception {
		// The boundary is the single letter b, declared in the content type below. Each part
		// starts with --b, and the body ends with --b--.
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		// form holds name and value pairs. An odd length throws ArrayIndexOutOfBoundsException
		// when the loop reads the last name's value.
		for (int i = 0; i < form.length; i += 2) {
			body.write(("--b\r\nContent-Disposition: form-data; name=\"" + form[i] + "\"\r\n\r\n" + form[i + 1]
					+ "\r\n").getBytes(StandardCharsets.UTF_8));
		}
		body.write(("--b\r\nContent-Disposition: form-data; name=\"" + file + "\"; filename=\"p.png\"\r\n"
				+ "Content-Type: image/png\r\n\r\n").getBytes(StandardCharsets.UTF_8));
		// The picture's raw bytes go between the file part's headers and the closing boundary.
		body.write(Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAABAAAAAQCAIAAACQkWg2AAAAFElEQVR42mM4QyJg"
				+ "GNUwqmH4agAAWfdkH0+lDlAAAAAASUVORK5CYII="));
		body.write("\r\n--b--\r\n".getBytes(StandardCharsets.UTF_8));
		read(post(cookie, action, "multipart/form-data; boundary=b", body.toByteArray()));
	}

	/** The text of the next toast. */
	private String awaitToast() throws Exception {
		// The toast object is compared, not its text, so a new toast that repeats an earlier
		// message is still seen.
		Toast before = ShadowToast.getLatestToast();
		await(() -> ShadowToast.getLatestToast() != before);
		return ShadowToast.getTextOfLatestToast();
	}
}
