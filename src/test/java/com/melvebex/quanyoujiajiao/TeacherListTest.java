/*
 * Drives the student's teacher list in Robolectric against the test server, covering paging,
 * choosing teachers, filtering in the drawer, row recycling and the cap on chosen teachers. The
 * @Before step sets the student's position before every test. openList then signs the student in,
 * goes from the map to the list and waits for the first rows. The row, count and chosen helpers
 * read the screen and the server, so each test can compare what is shown with what was stored.
 * chosen asks the server directly, so it reports the stored cart rather than the screen's counter.
 */
package com.melvebex.quanyoujiajiao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.melvebex.quanyoujiajiao.activity.SelectAddressActivity;
import com.melvebex.quanyoujiajiao.activity.student.TeacherDetailInfoActivity;
import com.melvebex.quanyoujiajiao.activity.student.TeacherListActivity;
import com.melvebex.quanyoujiajiao.fragment.TeacherListFragment;
import com.melvebex.quanyoujiajiao.view.SureToAddDialog;

/** The teacher list with its filter drawer and the chosen-teacher count. */
public class TeacherListTest extends AppTestCase {

	@Before
	public void placeTheStudentInBeijing() {
		// Runs before each test and ahead of openList, so every sign-in below starts from the same
		// coordinates.
		place("39.98", "116.31");
	}

	/** Seven more teachers in Beijing, without a place on the map: eleven in all. */
	private void sevenMoreTeachers() throws Exception {
		// Each pass registers one account and then updates its profile with a numbered name, a
		// college and the city, but gives it no coordinates. That is why openList still waits for
		// only four markers.
		for (int i = 1; i <= 7; i++) {
			call(register("2", "1370000010" + i, "teach1" + i), "profile?f=update_info", "name", "新" + i + "老师",
					"college", "人民大学", "city", "北京市");
		}
	}

	/** Signs the student in and opens the list from the map, as the student does. */
	private TeacherListActivity openList() throws Exception {
		Activity map = signIn("13900000001", "stud01");
		// Four markers stand for the teachers that have a place on the map; the seven from
		// sevenMoreTeachers add none.
		await(() -> markers(map).getChildCount() == 4);
		click(map, R.id.btn_teahcer_list);
		TeacherListActivity list = (TeacherListActivity) next(map);
		// An adapter can exist before any data arrives, so the wait also needs at least one row.
		await(() -> rows(list).getAdapter() != null && rows(list).getAdapter().getCount() > 0);
		return list;
	}

	private static ListView rows(Activity list) {
		return (ListView) list.findViewById(R.id.lv_teacher);
	}

	private static TeacherListFragment fragment(Activity list) {
		// The rows live in a fragment in content_frame; the tests call its onLoad and onRefresh
		// directly instead of scrolling.
		return (TeacherListFragment) list.getFragmentManager().findFragmentById(R.id.content_frame);
	}

	/** The row that the list makes for the teacher with that name. */
	private static View row(Activity list, String name) {
		ListView lv = rows(list);
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			View row = row(lv, i);
			// Rows show the name behind the 教员： prefix, so the match adds it. An unknown name
			// fails the test instead of returning null.
			if (("教员：" + name).equals(text(row, R.id.tv_name))) {
				return row;
			}
		}
		throw new AssertionError("no row for " + name);
	}

	private static String count(Activity list) {
		return text(list, R.id.tv_teacherNum);
	}

	private List<String> chosen() throws Exception {
		// Reads the cart from the server and returns each entry's user_name in server order; an
		// empty cart gives an empty list.
		JSONArray rows = call(student(), "resource?f=get_teacher_cart").getJSONArray("data");
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < rows.length(); i++) {
			names.add(rows.getJSONObject(i).getString("user_name"));
		}
		return names;
	}

	@Test
	public void listPagesAndChoosesTeachers() throws Exception {
		sevenMoreTeachers();
		TeacherListActivity list = openList();
		// Eleven teachers fill pages of ten. The first page holds ten, onLoad brings the eleventh,
		// a second onLoad finds nothing and toasts, and onRefresh starts over at ten.
		assertEquals(10, rows(list).getAdapter().getCount());
		await(() -> "0名教员".equals(count(list)));
		fragment(list).onLoad();
		await(() -> rows(list).getAdapter().getCount() == 11);
		fragment(list).onLoad();
		await(() -> "没有更多数据了".equals(toast()));
		fragment(list).onRefresh();
		await(() -> rows(list).getAdapter().getCount() == 10);

		// Clicking a row's iv_state toggles that teacher. The count goes to 1 after 张老师, to 2
		// after confirming 李老师, and back to 1 when 张老师 is clicked again, so the server keeps only
		// 李老师.
		row(list, "张老师").findViewById(R.id.iv_state).performClick(); // teaches the student's grade (初一)
		await(() -> "1名教员".equals(count(list)));
		row(list, "李老师").findViewById(R.id.iv_state).performClick(); // does not: asks first
		// The newest dialog Robolectric saw must be the confirm dialog; the teacher is added only
		// after its tv_confirm is clicked.
		assertTrue(ShadowDialog.getLatestDialog() instanceof SureToAddDialog);
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
		await(() -> "2名教员".equals(count(list)));
		row(list, "张老师").findViewById(R.id.iv_state).performClick();
		await(() -> "1名教员".equals(count(list)));
		assertEquals(List.of("李老师"), chosen());

		ListView lv = rows(list);
		View first = row(lv, 0);
		// Clicking the first row opens TeacherDetailInfoActivity with the category extra set to
		// list.
		lv.performItemClick(first, 0, 0);
		Intent detail = nextIntent(list);
		assertEquals(TeacherDetailInfoActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("list", detail.getStringExtra("category"));
		String name = text(first, R.id.tv_name);
		TeacherDetailInfoActivity opened = start(TeacherDetailInfoActivity.class, detail);
		// The detail screen's tv_name has no prefix, so the prefix is added back before comparing
		// with the row.
		await(() -> name.equals("教员：" + ((TextView) opened.findViewById(R.id.tv_name)).getText()));
	}

	@Test
	public void filterNarrowsTheListByRegionCourseSexAndCollege() throws Exception {
		TeacherListActivity list = openList();
		// Without sevenMoreTeachers the list holds only the four teachers the map also shows.
		assertEquals(4, rows(list).getAdapter().getCount());
		View drawer = list.findViewById(R.id.fl_right);
		drawer.findViewById(R.id.rl_setting_address).performClick();
		Intent region = nextIntent(list);
		SelectAddressActivity select = start(SelectAddressActivity.class, region);
		pick(select, R.id.lv_province, 0); // 北京市
		pick(select, R.id.lv_city, 0); // 北京市
		pick(select, R.id.lv_area, 3); // 海淀区
		click(select, R.id.tv_right);
		// Robolectric does not pass results between activities by itself, so the select screen's
		// result code and intent are handed to the list by hand.
		shadowOf(list).receiveResult(region, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
		assertEquals("北京市北京市海淀区", text(drawer, R.id.tv_address));

		drawer.findViewById(R.id.tv_haoping).performClick();
		pick(list, R.id.sx_category, 1); // 初中
		pick(list, R.id.sx_grade, 1); // 初二
		pick(list, R.id.sx_course, 3); // 物理
		drawer.findViewById(R.id.rb_man).performClick();
		((EditText) drawer.findViewById(R.id.et_college)).setText("北京");
		drawer.findViewById(R.id.btn_save).performClick();
		// With region, tv_haoping, category, grade, course, male and college all set, only 李老师
		// remains.
		await(() -> rows(list).getAdapter().getCount() == 1);
		row(list, "李老师");

		// Region, grade and course are cleared after each search; sort, sex and college stay.
		drawer.findViewById(R.id.rb_woman).performClick();
		drawer.findViewById(R.id.btn_save).performClick();
		// Once region, grade and course are gone, female plus the kept college and sort gives two
		// rows.
		await(() -> rows(list).getAdapter().getCount() == 2);
		row(list, "王老师");
		row(list, "张老师");
	}

	@Test
	public void anotherGradeOrCategoryDropsTheCourseAndGradeChosenBefore() throws Exception {
		TeacherListActivity list = openList();
		View drawer = list.findViewById(R.id.fl_right);
		pick(list, R.id.sx_category, 1); // 初中
		pick(list, R.id.sx_grade, 1); // 初二
		pick(list, R.id.sx_course, 3); // 物理
		pick(list, R.id.sx_grade, 0); // 初一, no course chosen
		drawer.findViewById(R.id.btn_save).performClick();
		// Picking another grade after the course drops 物理, so the search runs for 初一 with no
		// course and finds two teachers.
		await(() -> rows(list).getAdapter().getCount() == 2);
		row(list, "王老师");
		row(list, "张老师");

		pick(list, R.id.sx_category, 1); // 初中
		pick(list, R.id.sx_grade, 1); // 初二
		pick(list, R.id.sx_course, 3); // 物理
		pick(list, R.id.sx_category, 0); // 小学, no grade chosen
		drawer.findViewById(R.id.rb_man).performClick();
		drawer.findViewById(R.id.btn_save).performClick();
		// Going back to 小学 drops both 初二 and 物理; with male added, the search finds 李老师 and 赵老师.
		// The count is checked right after answered rather than awaited.
		answered();
		assertEquals(2, rows(list).getAdapter().getCount());
		row(list, "李老师");
		row(list, "赵老师");
	}

	@Test
	public void aRecycledRowChoosesTheTeacherItNowShows() throws Exception {
		TeacherListActivity list = openList();
		ListView lv = rows(list);
		View recycled = row(lv, 0);
		// Passing row 0 as convertView makes the adapter reuse that view for position 2, as a
		// ListView does while scrolling. The click must then act on position 2's teacher, not on
		// the teacher the view showed first.
		View row = lv.getAdapter().getView(2, recycled, lv);
		// substring(3) strips the three-character 教员： prefix.
		String name = text(row, R.id.tv_name).substring(3);
		row.findViewById(R.id.iv_state).performClick();
		// Whether a dialog comes up depends on the teacher at position 2, so the dialog is
		// confirmed only when it is shown.
		if (ShadowDialog.getLatestDialog() instanceof SureToAddDialog) {
			ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
		}
		await(() -> "1名教员".equals(count(list)));
		assertEquals(List.of(name), chosen());
		// Freshly built rows show the yichu image for the chosen teacher and the tianjia image for
		// the teacher not chosen.
		assertEquals(R.drawable.yichu, image(row(lv, 2), R.id.iv_state));
		assertEquals(R.drawable.tianjia, image(row(lv, 0), R.id.iv_state));
	}

	@Test
	public void anEleventhChosenTeacherIsRefused() throws Exception {
		sevenMoreTeachers();
		String student = student();
		// Twelve add requests go straight to the server, and the assertion after them shows that
		// it keeps ten.
		for (int id = 1; id <= 12; id++) {
			call(student, "teach?f=update_teacher_cart", "t_id", String.valueOf(id), "flag", "add");
		}
		List<String> before = chosen();
		assertEquals(10, before.size());
		TeacherListActivity list = openList();
		await(() -> "10名教员".equals(count(list)));
		fragment(list).onLoad();
		await(() -> rows(list).getAdapter().getCount() == 11);
		// Row index 10 is the eleventh row, brought in by the second page; the test requires that
		// teacher to be outside the cart.
		String outside = text(row(rows(list), 10), R.id.tv_name).substring(3);
		assertTrue(!before.contains(outside));
		row(list, outside).findViewById(R.id.iv_state).performClick();
		// The refusal toast is read right after the click, with no wait. settle then lets any
		// pending work finish before the cart is checked to be unchanged.
		assertEquals("您添加的教员已经达到了10名，没办法继续添加啦", toast());
		settle();
		assertEquals(before, chosen());
	}
}
