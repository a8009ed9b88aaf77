/*
 * Checks a student's booked lessons from MyClassActivity through ClassDetialActivity, its cancel,
 * more-hours and review actions, MyReviewActivity, and the teacher's page. Each test signs the
 * student in and books a lesson through the base class, then opens the screens and waits on their
 * asynchronous loads before asserting. ClassDetialActivity is opened in two ways, told apart by
 * the isAddClass extra. The lesson list passes false. openAsTheLessonsTab passes true, as the
 * lessons tab of InviteActivity does, and the tests that cancel, add hours or review all open the
 * detail that way.
 */
package com.melvebex.quanyoujiajiao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.RatingBar;

import com.melvebex.quanyoujiajiao.activity.student.ClassDetialActivity;
import com.melvebex.quanyoujiajiao.activity.student.MyClassActivity;
import com.melvebex.quanyoujiajiao.activity.student.MyReviewActivity;
import com.melvebex.quanyoujiajiao.activity.student.ReviewActivity;
import com.melvebex.quanyoujiajiao.activity.student.TeacherDetialNeedPayActivity;
import com.melvebex.quanyoujiajiao.activity.student.inviteinfo.PayMethodActivity;

/** A student's booked lessons: the list, the detail with cancel, more hours and review, the teacher's page. */
public class LessonsTest extends AppTestCase {

	@Test
	public void lessonListOpensTheDetailAndTheTeachersPhone() throws Exception {
		signIn(STUDENT, "stud01");
		// bookLesson returns the lesson's teach_id, which the teacher's page must later receive
		// unchanged.
		String teachId = bookLesson();

		MyClassActivity lessons = start(MyClassActivity.class);
		ListView list = (ListView) lessons.findViewById(R.id.lv_classList);
		await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		View row = row(list, 0);
		assertEquals("09:00~11:00", text(row, R.id.tv_time));
		row.performClick();
		Activity detail = next(lessons);
		// The default of true means this also fails when the extra is missing, so the list has to
		// pass false itself.
		assertFalse(detail.getIntent().getBooleanExtra("isAddClass", true));
		await(() -> "王老师".equals(text(detail, R.id.tv_name)));
		assertEquals("初一", text(detail, R.id.tv_grade));
		assertEquals("220.0元", text(detail, R.id.tv_amount));
		// Opened from the list with isAddClass false, the ll_jiakeshi section stays hidden and the
		// title reads "课程详情".
		assertEquals(View.GONE, detail.findViewById(R.id.ll_jiakeshi).getVisibility());
		assertEquals("课程详情", text(detail, R.id.tv_middle));

		click(detail, R.id.ll_teacher);
		TeacherDetialNeedPayActivity teacher = (TeacherDetialNeedPayActivity) next(detail);
		assertEquals(teachId, teacher.getIntent().getStringExtra("teach_id"));
		await(() -> "13700000001".equals(text(teacher, R.id.tv_phone)));
		// Once the lesson is booked, the teacher's phone is shown and the pay button hidden;
		// PaymentTest sees the phone invisible on the unpaid page.
		assertEquals(View.VISIBLE, teacher.findViewById(R.id.tv_phone).getVisibility());
		assertEquals(View.GONE, teacher.findViewById(R.id.btn_pay).getVisibility());
	}

	@Test
	public void cancellingAsksTheTeacherAndKeepsTheTitle() throws Exception {
		signIn(STUDENT, "stud01");
		String teachId = bookLesson();
		ClassDetialActivity detail = openAsTheLessonsTab(teachId);

		// The cancel asks for confirmation first; only the dialog's positive button sends the
		// request.
		click(detail, R.id.tv_cancle_class);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		await(() -> "待确认".equals(text(detail, R.id.tv_add_class)));
		assertEquals("已申请取消，等待教员确认", toast());
		// After the request, tv_add_class shows "待确认" and is disabled, the cancel action and
		// v_middle disappear, yet the title tv_middle stays visible.
		assertFalse(detail.findViewById(R.id.tv_add_class).isEnabled());
		assertEquals(View.GONE, detail.findViewById(R.id.tv_cancle_class).getVisibility());
		assertEquals(View.GONE, detail.findViewById(R.id.v_middle).getVisibility());
		assertEquals(View.VISIBLE, detail.findViewById(R.id.tv_middle).getVisibility());
		// On the server the lesson's is_del reads "2", so the cancel was sent and not only drawn.
		assertEquals("2", callOk(student(), "resource?f=get_my_teach_detail", "teach_id", teachId)
				.getJSONObject("data").getString("is_del"));
	}

	@Test
	public void moreHoursNeedAChoiceThenGoToPayment() throws Exception {
		signIn(STUDENT, "stud01");
		String teachId = bookLesson();
		ClassDetialActivity detail = openAsTheLessonsTab(teachId);

		click(detail, R.id.tv_add_class);
		// Confirming with no hours chosen is refused with a toast and leaves the dialog open.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_surepay).performClick();
		assertEquals("请选择课时", toast());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// tv_three picks three hours, which reaches the pay screen as classduration 3.
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_three).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_surepay).performClick();

		// A one-element array lets the lambda given to await keep the intent it found, since a
		// lambda can only capture effectively final locals.
		Intent[] pay = new Intent[1];
		await(() -> (pay[0] = nextIntent(detail)) != null);
		assertEquals(PayMethodActivity.class.getName(), pay[0].getComponent().getClassName());
		assertEquals(3, pay[0].getIntExtra("classduration", 0));
		assertEquals(teachId, pay[0].getStringExtra("teach_id"));
		assertEquals("1", pay[0].getStringExtra("t_id"));
		// The pay intent carries the new order's insert_id, and marking that order paid must
		// succeed on the server.
		assertTrue(server.markPaid(teachId, pay[0].getStringExtra("insert_id")));
	}

	@Test
	public void reviewNeedsStarsThenShowsInMyReviewsAndTheTeachersStars() throws Exception {
		signIn(STUDENT, "stud01");
		String teachId = bookLesson();
		ClassDetialActivity detail = openAsTheLessonsTab(teachId);

		click(detail, R.id.tv_qupingjia);
		ReviewActivity review = (ReviewActivity) next(detail);
		assertEquals("王老师", text(review, R.id.tv_name));
		type(review, R.id.et_content, "讲解清楚，很有耐心");
		click(review, R.id.btn_submit);
		// Submitting text without stars is refused with a toast.
		assertEquals("请为您的教员评分!", toast());
		((RatingBar) review.findViewById(R.id.rb_star)).setRating(4.5f);
		click(review, R.id.btn_submit);
		// After the rating is set to 4.5 the submit goes through and the review screen finishes.
		await(review::isFinishing);
		assertEquals("评论成功", toast());

		MyReviewActivity mine = start(MyReviewActivity.class);
		ListView list = (ListView) mine.findViewById(R.id.lv_review_List);
		await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		View row = row(list, 0);
		assertEquals("讲解清楚，很有耐心", text(row, R.id.tv_content));
		// Float ratings are compared with a tolerance of 0.01.
		assertEquals(4.5f, ((RatingBar) row.findViewById(R.id.rb_star)).getRating(), 0.01);
		ClassDetialActivity again = openAsTheLessonsTab(teachId);
		// A freshly opened detail shows the teacher's stars as 4.5, matching the single review.
		assertEquals(4.5f, ((RatingBar) again.findViewById(R.id.rb_star)).getRating(), 0.01);
	}

	@Test
	public void emptyLessonsAndReviewsFillOnRefresh() throws Exception {
		signIn(STUDENT, "stud01");
		MyClassActivity lessons = start(MyClassActivity.class);
		// Both screens start empty and say so with a toast.
		assertEquals("暂时没数据", toast());
		MyReviewActivity reviews = start(MyReviewActivity.class);
		assertEquals("暂时没数据", toast());
		bookLesson();
		callOk(student(), "teach?f=add_comment", "teacher_id", "1", "star", "5", "content", "很好");
		// onRefresh is called directly, standing for a pull on each list, and must pick up the
		// lesson and comment added meanwhile.
		lessons.onRefresh();
		reviews.onRefresh();
		ListView lessonList = (ListView) lessons.findViewById(R.id.lv_classList);
		ListView reviewList = (ListView) reviews.findViewById(R.id.lv_review_List);
		await(() -> lessonList.getAdapter().getCount() == 1 && reviewList.getAdapter().getCount() == 1);
		assertEquals("很好", text(row(reviewList, 0), R.id.tv_content));
	}

	@Test
	public void nextPageOfLessonsAndReviewsFailingIsAskedForAgain() throws Exception {
		signIn(STUDENT, "stud01");
		// Eleven lessons and eleven comments, as in InvitationsTest's paging test, where ten rows
		// make the first page.
		for (int i = 0; i < 11; i++) {
			bookLesson();
			callOk(student(), "teach?f=add_comment", "teacher_id", "1", "star", "5", "content", "第" + i + "次");
		}
		MyClassActivity lessons = start(MyClassActivity.class);
		MyReviewActivity reviews = start(MyReviewActivity.class);
		nextPageAfterAFailure(lessons, (ListView) lessons.findViewById(R.id.lv_classList));
		nextPageAfterAFailure(reviews, (ListView) reviews.findViewById(R.id.lv_review_List));
	}

	/** Opens the lesson as the lessons tab of InviteActivity does, and waits for its details. */
	private ClassDetialActivity openAsTheLessonsTab(String teachId) throws Exception {
		// isAddClass true matches what the lessons tab passes; waiting for the teacher's name
		// marks that the detail has finished loading.
		ClassDetialActivity detail = start(ClassDetialActivity.class,
				new Intent().putExtra("teach_id", teachId).putExtra("isAddClass", true));
		await(() -> "王老师".equals(text(detail, R.id.tv_name)));
		return detail;
	}
}
