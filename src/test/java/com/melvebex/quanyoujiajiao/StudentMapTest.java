/*
 * Drives the student's map screen against the test server: each test signs a student in, waits for
 * the teacher markers or the red dot, taps views and checks either the texts shown or the intent
 * the tap starts. The location set before every test is the one the booking test expects back as
 * intent extras. The last test fixes the order a profile must follow before booking is allowed:
 * the dialog, name, sex and grade, saving, and then the screen's destruction.
 */
package com.melvebex.quanyoujiajiao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.melvebex.quanyoujiajiao.activity.student.LaunchClassInformationActivity;
import com.melvebex.quanyoujiajiao.activity.student.MainActivityStudent;
import com.melvebex.quanyoujiajiao.activity.student.PersonMyActivity;
import com.melvebex.quanyoujiajiao.activity.student.StudentInfoEditActivity;
import com.melvebex.quanyoujiajiao.activity.student.TeacherDetailInfoActivity;
import com.melvebex.quanyoujiajiao.activity.student.inviteinfo.InviteActivity;
import com.melvebex.quanyoujiajiao.view.CompleteProfileDialog;

/** The student's map of nearby teachers. */
public class StudentMapTest extends AppTestCase {

	@Before
	public void placeTheStudentInBeijing() {
		// These exact strings come back as the latitude and lontitude extras asserted in the first
		// test, so changing them means changing those assertions too.
		place("39.98", "116.31"); // near Peking University
	}

	@Test
	public void nearbyTeachersAreMarkersWhosePopupOpensTheTeacher() throws Exception {
		MainActivityStudent map = (MainActivityStudent) signIn("13900000001", "stud01");
		// Four markers are expected for this place and student, and the loop below relies on that
		// count.
		await(() -> markers(map).getChildCount() == 4);
		assertEquals(View.GONE, map.findViewById(R.id.red_point).getVisibility());
		// The order of the markers is not fixed, so each one is clicked until the popup names 李老师.
		// If none does, the loop ends on the last marker and the college check below fails.
		for (int i = 0; i < 4; i++) {
			markers(map).getChildAt(i).performClick();
			if ("李老师".equals(text(map, R.id.tv_name))) {
				break;
			}
		}
		View popup = map.findViewById(R.id.btn_detail);
		// Walks up from the detail button to the map view's direct child, which is the popup
		// container. Its own visibility flag is what is checked, because a child's getVisibility
		// does not reflect a hidden parent.
		while (popup.getParent() != map.findViewById(R.id.bmapView)) {
			popup = (View) popup.getParent();
		}
		assertEquals(View.VISIBLE, popup.getVisibility());
		assertEquals("北京大学", text(map, R.id.tv_college));
		assertEquals("0课时", text(map, R.id.tv_classNum));
		click(map, R.id.btn_detail);
		TeacherDetailInfoActivity detail = (TeacherDetailInfoActivity) next(map);
		await(() -> "李老师".equals(text(detail, R.id.tv_name)));

		click(map, R.id.avatar);
		assertEquals(PersonMyActivity.class.getName(), nextIntent(map).getComponent().getClassName());
		click(map, R.id.btn_recentInvite);
		Intent book = nextIntent(map);
		assertEquals(LaunchClassInformationActivity.class.getName(), book.getComponent().getClassName());
		// The extra key is spelled lontitude, and the assertion must use that exact spelling.
		assertEquals("near", book.getStringExtra("category"));
		assertEquals("39.98", book.getStringExtra("latitude"));
		assertEquals("116.31", book.getStringExtra("lontitude"));
	}

	@Test
	public void courseSearchReopensTheMapWithTheTeachersOfThatCourse() throws Exception {
		MainActivityStudent map = (MainActivityStudent) signIn("13900000001", "stud01");
		await(() -> markers(map).getChildCount() == 4);
		click(map, R.id.teach_search);
		Activity search = next(map);
		// Level, grade and course are picked in that order from three lists on one search screen.
		// Picking the course opens a new, filtered map.
		pick(search, R.id.listView, 1); // 初中
		pick(search, R.id.gradelistView, 1); // 初二
		pick(search, R.id.courselistView, 3); // 物理
		Activity filtered = next(search);
		// The picked course must arrive as course_id 804, and the filtered map then shows a single
		// marker, 李老师.
		assertEquals("804", filtered.getIntent().getStringExtra("course_id"));
		await(() -> markers(filtered).getChildCount() == 1);
		markers(filtered).getChildAt(0).performClick();
		assertEquals("李老师", text(filtered, R.id.tv_name));
	}

	@Test
	public void redDotShowsWhenATeacherAcceptedAnInvitation() throws Exception {
		// The teacher accepts the invitation before the student signs in, so the map's first load
		// already finds an accepted invitation.
		answer("13700000001", "teach01", invite("1"));

		Activity map = signIn("13900000001", "stud01");
		await(() -> map.findViewById(R.id.red_point).getVisibility() == View.VISIBLE);
		click(map, R.id.tv_right);
		assertEquals(InviteActivity.class.getName(), nextIntent(map).getComponent().getClassName());
		// The dot is cleared as soon as the invitations screen is opened.
		assertEquals(View.GONE, map.findViewById(R.id.red_point).getVisibility());
	}

	@Test
	public void bookingWithoutNameSexOrGradeAsksToCompleteTheProfile() throws Exception {
		// A newly registered student has no name, sex or grade. That is why the booking button
		// opens the profile dialog instead of starting a screen.
		register("1", "13900000009", "stud09");
		Activity map = signIn("13900000009", "stud09");
		settle();
		click(map, R.id.btn_recentInvite);
		assertTrue(ShadowDialog.getLatestDialog() instanceof CompleteProfileDialog);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// No screen was started, because the dialog takes the place of the booking.
		assertNull(nextIntent(map));

		// the dialog opens the profile; once saved (the screen is destroyed right after), the booking starts
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
		// The profile screen is built from the intent the dialog started, through a controller, so
		// the test can destroy it by hand later.
		ActivityController<StudentInfoEditActivity> edit =
				Robolectric.buildActivity(StudentInfoEditActivity.class, nextIntent(map)).setup();
		answered();
		type(edit.get(), R.id.et_name, "小刚");
		click(edit.get(), R.id.rl_setting_gender);
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_men).performClick();
		click(edit.get(), R.id.tv_grade);
		Activity grades = next(edit.get());
		pick(grades, R.id.listView, 1);
		pick(grades, R.id.gradelistView, 0); // 初一
		// The grade picker's result arrives as an intent, which is handed to the profile screen
		// through newIntent rather than as an activity result.
		edit.newIntent(nextIntent(grades));
		edit.get().findViewById(R.id.tv_right).performClick();
		await(edit.get()::isFinishing);
		// The screen finishes after saving but is only destroyed here, so the next booking click
		// comes after the destruction.
		edit.pause().stop().destroy();
		answered();
		click(map, R.id.btn_recentInvite);
		// Once the profile is complete, the same button starts the booking screen.
		assertEquals(LaunchClassInformationActivity.class.getName(), nextIntent(map).getComponent().getClassName());
	}
}
