/*
 * Checks the student's chosen-teachers screen after teachers are put in the cart through direct
 * server calls: listing, removing one, opening the map, inviting, and the count label. Each path
 * from the screen passes the next screen a category extra: "multi" from the chosen list and
 * "single" from one teacher's detail page. Other tests cover a reused row that is rebound to a
 * teacher without courses, and an empty cart whose invite is refused.
 */
package com.melvebex.quanyoujiajiao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.melvebex.quanyoujiajiao.activity.student.SelectedTeacherActivity;
import com.melvebex.quanyoujiajiao.activity.student.TeacherDetailInfoActivity;
import com.melvebex.quanyoujiajiao.adapter.HorizontalListView;

/** The chosen teachers (SelectedTeacherActivity) and their places on the map (TeacherLocationAcitivty). */
public class SelectedTeachersTest extends AppTestCase {

	@Test
	public void chosenTeachersAreListedRemovedMappedAndInvited() throws Exception {
		signIn("13900000001", "stud01");
		String student = student();
		// The cart is filled through the API before the screen starts, so the screen's first load
		// already holds two teachers.
		callOk(student, "teach?f=update_teacher_cart", "t_id", "1", "flag", "add");
		callOk(student, "teach?f=update_teacher_cart", "t_id", "2", "flag", "add");
		Activity chosen = start(SelectedTeacherActivity.class);
		ListView list = (ListView) chosen.findViewById(R.id.lv_teacher);
		await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		assertEquals("2名教员", text(chosen, R.id.tv_teacherNum));
		assertEquals("教员：王老师", text(row(list, 0), R.id.tv_name));
		// The remove icon on a row drops that teacher; both the list and the count label fall from
		// 2 to 1.
		row(list, 0).findViewById(R.id.iv_state).performClick();
		await(() -> list.getAdapter().getCount() == 1);
		assertEquals("1名教员", text(chosen, R.id.tv_teacherNum));
		click(chosen, R.id.tv_address);
		// The map opened from this screen is given category "multi" and draws one marker per
		// teacher that is still chosen.
		Activity map = next(chosen);
		assertEquals("multi", map.getIntent().getStringExtra("category"));
		await(() -> markers(map).getChildCount() == 1); // the server's list has only 李老师 left
		// The invite button and the count label also open their next screen with category "multi".
		click(chosen, R.id.tv_invite);
		assertEquals("multi", nextIntent(chosen).getStringExtra("category"));
		click(chosen, R.id.tv_teacherNum);
		assertEquals("multi", nextIntent(chosen).getStringExtra("category"));
	}

	@Test
	public void aRowScrolledOnToATeacherWithoutCoursesShowsNone() throws Exception {
		register("2", "13700000009", "teach09"); // user id 6, no courses set yet
		signIn("13900000001", "stud01");
		String student = student();
		callOk(student, "teach?f=update_teacher_cart", "t_id", "1", "flag", "add");
		callOk(student, "teach?f=update_teacher_cart", "t_id", "6", "flag", "add");
		Activity chosen = start(SelectedTeacherActivity.class);
		ListView list = (ListView) chosen.findViewById(R.id.lv_teacher);
		await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		View row = row(list, 0);
		HorizontalListView courses = (HorizontalListView) row.findViewById(R.id.horizon_teach_course_listview);
		// Teacher 1's row first has to show its five courses, so the check below proves those
		// courses are cleared rather than never loaded.
		await(() -> courses.getAdapter() != null && courses.getAdapter().getCount() == 5); // 王老师's
		// Passing the first row as convertView rebinds that same view to the second teacher, as a
		// scroll would reuse it.
		list.getAdapter().getView(1, row, list);
		answered();
		// After the pending replies are answered, the course strip has no adapter, so teacher 1's
		// five courses do not stay on the reused row.
		assertNull(courses.getAdapter());
	}

	@Test
	public void invitingWithNoChosenTeacherIsRefused() throws Exception {
		signIn("13900000001", "stud01");
		Activity chosen = start(SelectedTeacherActivity.class);
		await(() -> ((ListView) chosen.findViewById(R.id.lv_teacher)).getAdapter() != null);
		// An empty cart shows a count of 0 and, on invite, only a toast; no next screen is
		// started.
		assertEquals("0名教员", text(chosen, R.id.tv_teacherNum));
		click(chosen, R.id.tv_invite);
		assertEquals("请添加您要预约的教员", toast());
		assertNull(nextIntent(chosen));
	}

	@Test
	public void oneTeachersPlaceOpensFromTheDetail() throws Exception {
		signIn("13900000001", "stud01");
		Intent detail = new Intent();
		// The teacher_id extra selects teacher 2, and that detail page's address opens the map
		// with category "single" and one marker.
		detail.putExtra("teacher_id", "2");
		Activity teacher = start(TeacherDetailInfoActivity.class, detail);
		await(() -> teacher.findViewById(R.id.tv_address) != null);
		click(teacher, R.id.tv_address);
		Activity map = next(teacher);
		assertEquals("single", map.getIntent().getStringExtra("category"));
		await(() -> markers(map).getChildCount() == 1);
	}
}
