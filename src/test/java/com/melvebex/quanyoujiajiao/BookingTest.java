/*
 * Runs the student's booking flow, which reaches `LaunchClassInformationActivity` from a different
 * entry in each test: the map's near-invite button, the chosen-teacher list, a teacher's quick
 * invite, or a direct start with category `multi`. The helpers then fill in subject, date, start
 * time and hours, and `nextStep` opens the invitation screen, whose price and teacher list are
 * checked before `sendAndGoBackToTheMap` confirms it. The booking screen is held as an
 * `ActivityController` because the subject and grade pickers answer by starting it again,
 * delivered here with `newIntent`. The date picker answers by activity result, passed on through
 * `returnResult`.
 */
package com.melvebex.quanyoujiajiao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;

import com.melvebex.quanyoujiajiao.activity.student.LaunchClassInformationActivity;
import com.melvebex.quanyoujiajiao.activity.student.MainActivityStudent;
import com.melvebex.quanyoujiajiao.activity.student.SelectedTeacherActivity;
import com.melvebex.quanyoujiajiao.activity.student.TeacherDetailInfoActivity;

/** Booking a lesson (LaunchClassInformationActivity) and sending the invitation (InviteDetialActivity). */
public class BookingTest extends AppTestCase {

	/**
	 * The coordinates put the student at one teacher's place, so that teacher sorts first in the
	 * invitation list.
	 */
	@Test
	public void nearBookingFromTheMapKeepsTheStudentsPlace() throws Exception {
		// the student stands where 赵老师 lives, so he is the nearest teacher
		place("40.0000", "116.3264");
		Activity map = signIn("13900000001", "stud01");
		// `settle` lets the map's location and teacher requests finish before the button is used.
		settle();
		click(map, R.id.btn_recentInvite);
		ActivityController<?> booking = open(map);
		// The map entry marks the booking with category `near`.
		assertEquals("near", booking.getIntent().getStringExtra("category"));
		pickSubject(booking, 1, 0, 1); // 初中 初一 数学: a picker return that once dropped the place
		pickTomorrow(booking);
		pickStartTime(booking, 9, 30);
		pickHours(booking, R.id.tv_two);
		Activity invite = nextStep(booking);
		// Two hours of this course are priced at 220.0元.
		assertEquals("220.0元", text(invite, R.id.tv_price));
		ListView teachers = (ListView) invite.findViewById(R.id.lv_invite_detial);
		// In this path four teachers are listed for the invitation.
		await(() -> teachers.getAdapter() != null && teachers.getAdapter().getCount() == 4);
		assertEquals("赵老师", text(row(teachers, 0), R.id.tv_name));
		// 702 is the same `c_id` that the base class's `invite` sends for 初一数学.
		sendAndGoBackToTheMap(invite, "702");
	}

	@Test
	public void chosenTeachersAreInvitedAtTheDefaultAddress() throws Exception {
		signIn("13900000001", "stud01");
		String student = student();
		// Teachers 1 and 3 go into the cart, and a second address is added and made default as
		// `addr_id` 2, so the booking screen should show that address.
		callOk(student, "teach?f=update_teacher_cart", "t_id", "1", "flag", "add");
		callOk(student, "teach?f=update_teacher_cart", "t_id", "3", "flag", "add");
		callOk(student, "profile?f=update_addr", "flag", "update", "addr_name", "北京市北京市朝阳区",
				"addr_detail_name", "建国路88号");
		callOk(student, "profile?f=update_addr", "flag", "default", "addr_id", "2");
		Activity chosen = start(SelectedTeacherActivity.class);
		await(() -> ((ListView) chosen.findViewById(R.id.lv_teacher)).getAdapter() != null);
		// On the chosen-teacher screen this count label starts the booking.
		click(chosen, R.id.tv_teacherNum);
		ActivityController<?> booking = open(chosen);
		Activity launch = (Activity) booking.get();
		// The default address arrives by a request, so its text is polled.
		await(() -> "北京市北京市朝阳区建国路88号".equals(text(launch, R.id.tv_address)));
		pickSubject(booking, 0, 2, 2); // 小学 三年级 英语
		pickTomorrow(booking);
		pickStartTime(booking, 10, 0);
		pickHours(booking, R.id.tv_two);
		// A 10:00 start plus two hours gives 12:00.
		assertEquals("12:00", text(launch, R.id.tv_end_time));
		pickStartTime(booking, 14, 30); // a later start moves the end time passed on too
		Activity invite = nextStep(booking);
		// 14:30 plus the two hours picked earlier gives 16:30, so the end time follows the later
		// start.
		assertEquals("14:30~16:30", text(invite, R.id.tv_time));
		assertEquals("180.0元", text(invite, R.id.tv_price));
		ListView teachers = (ListView) invite.findViewById(R.id.lv_invite_detial);
		await(() -> teachers.getAdapter() != null && teachers.getAdapter().getCount() == 2);
		// Tapping row 1 starts the detail screen of the cart's second teacher. `nextIntent` only
		// reads that intent and does not open it.
		row(teachers, 1).performClick();
		assertEquals("3", nextIntent(invite).getStringExtra("teacher_id"));
		sendAndGoBackToTheMap(invite, "303");
	}

	@Test
	public void quickInviteBooksOneTeacher() throws Exception {
		signIn("13900000001", "stud01");
		Intent detail = new Intent();
		detail.putExtra("teacher_id", "2");
		TeacherDetailInfoActivity teacher = start(TeacherDetailInfoActivity.class, detail);
		// The quick-invite button exists only once the teacher's detail has loaded.
		await(() -> teacher.findViewById(R.id.tv_quickInvite) != null);
		click(teacher, R.id.tv_quickInvite);
		ActivityController<?> booking = open(teacher);
		pickSubject(booking, 2, 0, 3); // 高中 高一 物理
		pickTomorrow(booking);
		pickStartTime(booking, 16, 0);
		pickHours(booking, R.id.tv_three);
		Activity invite = nextStep(booking);
		// Three hours of 高一 物理 with this teacher are priced at 420.0元.
		assertEquals("420.0元", text(invite, R.id.tv_price));
		ListView teachers = (ListView) invite.findViewById(R.id.lv_invite_detial);
		// A quick invite lists only the one teacher.
		await(() -> teachers.getAdapter() != null && teachers.getAdapter().getCount() == 1);
		row(teachers, 0).performClick();
		assertEquals("2", nextIntent(invite).getStringExtra("teacher_id"));
		sendAndGoBackToTheMap(invite, "1004");
	}

	@Test
	public void bookingWithoutStartTimeOrWithAnotherGradeIsRefused() throws Exception {
		signIn("13900000001", "stud01");
		Intent multi = new Intent();
		multi.putExtra("category", "multi");
		ActivityController<LaunchClassInformationActivity> booking = Robolectric
				.buildActivity(LaunchClassInformationActivity.class, multi).setup();
		Activity launch = booking.get();
		// The address label is filled by a request, so a non-empty text shows that it has been
		// answered.
		await(() -> !"".equals(text(launch, R.id.tv_address)));
		// Next step without a start time is refused before anything else is checked.
		click(launch, R.id.tv_nextStep);
		assertEquals("请设置起始时间", toast());
		pickSubject(booking, 1, 0, 1); // 初一 数学
		click(launch, R.id.tv_grade);
		Activity grades = next(launch);
		pick(grades, R.id.listView, 1);
		pick(grades, R.id.gradelistView, 1); // 初二
		// Delivering the grade picker's intent changes the grade to 初二 while the course stays 初一
		// 数学, which sets up the mismatch.
		booking.newIntent(nextIntent(grades));
		assertEquals("初二", text(launch, R.id.tv_grade));
		pickTomorrow(booking);
		pickStartTime(booking, 9, 0);
		pickHours(booking, R.id.tv_one);
		click(launch, R.id.tv_nextStep);
		// The mismatch between grade and course is refused with this toast.
		assertEquals("所约课程与你设置的年级不符，请核对！", toast());
		settle();
		// After `settle`, no screen has been started, so the refusal kept the flow on the booking
		// screen.
		assertNull(nextIntent(launch));
	}

	/** Confirms the invitation, checks the success screen's order number, and goes back to the map. */
	private void sendAndGoBackToTheMap(Activity invite, String courseId) throws Exception {
		click(invite, R.id.btn_sure);
		Activity success = next(invite);
		assertEquals(courseId, success.getIntent().getStringExtra("course_id"));
		// The order number shown is checked only for being exactly 12 digits.
		assertTrue(text(success, R.id.tv_number).matches("\\d{12}"));
		click(success, R.id.ll_temp);
		// `ll_temp` on the success screen leads back to the student's main screen.
		assertEquals(MainActivityStudent.class.getName(), nextIntent(success).getComponent().getClassName());
	}

	/**
	 * Unlike `start`, this returns the controller without waiting for requests, so callers can
	 * deliver new intents to the opened screen.
	 */
	private ActivityController<?> open(Activity from) throws Exception {
		final Intent[] started = new Intent[1];
		await(() -> (started[0] = nextIntent(from)) != null);
		return Robolectric.buildActivity(Class.forName(started[0].getComponent().getClassName())
				.asSubclass(Activity.class), started[0]).setup();
	}

	/** Category, grade and course in TeacherSetClassActivity, which comes back as a new Intent. */
	private void pickSubject(ActivityController<?> booking, int category, int grade, int course) throws Exception {
		// The picker's three lists are category, grade and course, and `pick` waits for each to
		// fill. The picker answers by starting the booking screen again, so its next started
		// intent is delivered as a new intent.
		Activity launch = (Activity) booking.get();
		click(launch, R.id.tv_subject);
		Activity picker = next(launch);
		pick(picker, R.id.listView, category);
		pick(picker, R.id.gradelistView, grade);
		pick(picker, R.id.courselistView, course);
		booking.newIntent(nextIntent(picker));
	}

	private void pickTomorrow(ActivityController<?> booking) throws Exception {
		Activity launch = (Activity) booking.get();
		click(launch, R.id.tv_date);
		Activity calendar = next(launch);
		Calendar tomorrow = Calendar.getInstance();
		tomorrow.add(Calendar.DAY_OF_MONTH, 1);
		ListView months = (ListView) calendar.findViewById(R.id.lv_calendar);
		// Row 0 of the month list is the current month and row 1 the next. For example, on the
		// 31st of a month tomorrow is the 1st of the next month, so row 1 is used.
		int month = tomorrow.get(Calendar.MONTH) == Calendar.getInstance().get(Calendar.MONTH) ? 0 : 1;
		GridView days = (GridView) months.getAdapter().getView(month, null, months).findViewById(R.id.gv_calendar_layout);
		for (int i = 0; i < days.getAdapter().getCount(); i++) {
			// Blank grid cells hold null items and are skipped.
			Calendar day = (Calendar) days.getAdapter().getItem(i);
			if (day != null && day.get(Calendar.DAY_OF_MONTH) == tomorrow.get(Calendar.DAY_OF_MONTH)) {
				days.performItemClick(null, i, i);
			}
		}
		// The calendar answers by activity result, which is handed to the booking screen by hand.
		returnResult(calendar, launch);
		// The date shows month and day without leading zeros. The month is `Calendar`'s zero-based
		// `MONTH` plus one.
		assertEquals(tomorrow.get(Calendar.YEAR) + "-" + (tomorrow.get(Calendar.MONTH) + 1) + "-"
				+ tomorrow.get(Calendar.DAY_OF_MONTH), text(launch, R.id.tv_date));
	}

	private void pickStartTime(ActivityController<?> booking, int hour, int minute) throws Exception {
		Activity launch = (Activity) booking.get();
		click(launch, R.id.tv_begain_time);
		// Clicking the start-time label shows a `TimePickerDialog`, which is taken as the latest
		// dialog.
		TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
		dialog.updateTime(hour, minute);
		// The positive button commits the time, and `settle` lets the end-time update that it
		// posts run.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
	}

	private void pickHours(ActivityController<?> booking, int choice) throws Exception {
		Activity launch = (Activity) booking.get();
		click(launch, R.id.tv_middle_time);
		Dialog dialog = ShadowDialog.getLatestDialog();
		// `choice` is the id of one of the hour options in the dialog, such as `tv_one`, `tv_two`
		// or `tv_three`.
		dialog.findViewById(choice).performClick();
	}

	private Activity nextStep(ActivityController<?> booking) throws Exception {
		Activity launch = (Activity) booking.get();
		click(launch, R.id.tv_nextStep);
		return next(launch);
	}
}
