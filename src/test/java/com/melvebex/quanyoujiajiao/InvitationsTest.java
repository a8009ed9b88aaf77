/*
 * Exercises a signed-in student's InviteActivity under Robolectric. Each test first creates
 * invitations, answers or paid lessons through the base class's server calls, then opens the
 * screen and checks its lists, the cancel detail, dialogs and toasts. The invitations tab shows
 * lv_whole, and the lessons tab, reached by tapping tv_1, shows lv_class. Whichever tab is showing
 * sits in fl_yaoyue and is driven directly as a load or refresh listener. A pause-to-resume cycle
 * of the controller stands for the student coming back from another screen, and answered() is
 * called after it, and after each direct listener call, before the lists are read.
 */
package com.melvebex.quanyoujiajiao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;

import com.melvebex.quanyoujiajiao.activity.student.ClassDetialActivity;
import com.melvebex.quanyoujiajiao.activity.student.inviteinfo.InviteActivity;
import com.melvebex.quanyoujiajiao.activity.student.inviteinfo.InviteDetialCancleActivity;
import com.melvebex.quanyoujiajiao.view.RefreshLayout;

/** A student's invitations (InviteActivity): the teachers' answers, cancelling, and the lessons tab. */
public class InvitationsTest extends AppTestCase {

	@Test
	public void invitationShowsItsAnswersAndIsCancelled() throws Exception {
		signIn(STUDENT, "stud01");
		// Inviting two teachers gives one invitation whose inner list lv_child has two rows; only
		// the first teacher answers, so one row reads accepted and the other not.
		String teachId = invite("1", "2");
		answer("13700000001", "teach01", teachId);

		ActivityController<InviteActivity> controller = Robolectric.buildActivity(InviteActivity.class).setup();
		InviteActivity invites = controller.get();
		ListView list = (ListView) invites.findViewById(R.id.lv_whole);
		// The list fills after the screen's request returns, so the test waits for the single row
		// instead of reading the adapter right after setup.
		await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		View invitation = row(list, 0);
		ListView teachers = (ListView) invitation.findViewById(R.id.lv_child);
		assertEquals(2, teachers.getAdapter().getCount());
		assertEquals("王老师", text(row(teachers, 0), R.id.tv_name));
		assertEquals("已接受邀约", text(row(teachers, 0), R.id.tv_state));
		assertEquals("未接受邀约", text(row(teachers, 1), R.id.tv_state));

		invitation.findViewById(R.id.ll_invatelist).performClick();
		InviteDetialCancleActivity detail = (InviteDetialCancleActivity) next(invites);
		// The invitation number is read from the list row; the detail's header must show it with
		// the "邀约编号: " prefix once its own load finishes.
		String sn = text(invitation, R.id.tv_yaoyuenum);
		await(() -> detail.findViewById(R.id.tv_invate_num) != null
				&& ("邀约编号: " + sn).equals(text(detail, R.id.tv_invate_num)));
		assertEquals("初一", text(detail, R.id.tv_grade));
		assertEquals("09:00~11:00", text(detail, R.id.tv_time));
		assertEquals("220.0元", text(detail, R.id.tv_price));

		click(detail, R.id.btn_sure);
		// The cancel button only opens a confirm dialog; tapping its tv_confirm sends the cancel,
		// after which the detail finishes and shows the success toast.
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
		await(detail::isFinishing);
		assertEquals("取消邀约成功", toast());
		// Checks the server as well as the screen: after the cancel, get_teach_response answers
		// with status 1008.
		assertEquals("1008", call(student(), "resource?f=get_teach_response")
				.getString("status"));
		controller.pause().stop().restart().start().resume(); // back on the list, which is empty now
		answered();
		// Coming back must reload the list, so the cancelled invitation is gone and zero rows
		// remain.
		assertEquals(0, list.getAdapter().getCount());
	}

	@Test
	public void lessonsTabListsThePaidLesson() throws Exception {
		signIn(STUDENT, "stud01");
		String teachId = invite("1");
		answer("13700000001", "teach01", teachId);
		// The lessons tab is expected to list this lesson only after the answered invitation is
		// marked paid on the server.
		assertTrue(server.markPaid(teachId));

		InviteActivity invites = start(InviteActivity.class);
		click(invites, R.id.tv_1);
		// The lessons tab is opened with tv_1 and allowed to settle before its list is looked up.
		settle();
		ListView lessons = (ListView) invites.findViewById(R.id.lv_class);
		await(() -> lessons.getAdapter() != null && lessons.getAdapter().getCount() == 1);
		View lesson = row(lessons, 0);
		assertEquals("数学", text(lesson, R.id.tv_subject));
		assertEquals("09:00~11:00", text(lesson, R.id.tv_time));
		lesson.performClick();
		Intent opened = nextIntent(invites);
		assertEquals(ClassDetialActivity.class.getName(), opened.getComponent().getClassName());
		// The lesson detail learns which lesson to show from the teach_id extra.
		assertEquals(teachId, opened.getStringExtra("teach_id"));
	}

	@Test
	public void bothTabsPageOnAfterTheStudentComesBack() throws Exception {
		signIn(STUDENT, "stud01");
		// Eleven of each make a first page of ten rows with one left over, so paging shows as 10
		// rows after the first load and 11 after onLoad.
		for (int i = 0; i < 11; i++) {
			invite("1");
			bookLesson();
		}
		ActivityController<InviteActivity> controller = Robolectric.buildActivity(InviteActivity.class).setup();
		answered();
		InviteActivity invites = controller.get();
		for (int list : new int[] { R.id.lv_whole, R.id.lv_class }) {
			if (list == R.id.lv_class) {
				click(invites, R.id.tv_1);
				settle();
			}
			ListView rows = (ListView) invites.findViewById(list);
			await(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 10);
			// The fragment is fetched after the tab switch, since fl_yaoyue holds whichever tab is
			// showing.
			RefreshLayout.OnLoadListener tab = (RefreshLayout.OnLoadListener) invites.getFragmentManager()
					.findFragmentById(R.id.fl_yaoyue);
			nextPageAfterAFailure(tab, rows);
			controller.pause().stop().restart().start().resume(); // a detail was opened and closed
			answered();
			// Coming back must keep the ten rows already loaded, and the following onLoad must
			// still add the eleventh rather than start over or stop.
			assertEquals(10, rows.getAdapter().getCount());
			tab.onLoad();
			await(() -> rows.getAdapter().getCount() == 11);
		}
	}

	@Test
	public void refreshingAnEmptyTabStopsTheSpinner() throws Exception {
		signIn(STUDENT, "stud01");
		InviteActivity invites = start(InviteActivity.class);
		for (int tab = 0; tab < 2; tab++) {
			if (tab == 1) {
				click(invites, R.id.tv_1);
				settle();
			}
			SwipeRefreshLayout swipe = (SwipeRefreshLayout) invites.findViewById(R.id.swipe_container);
			swipe.setRefreshing(true); // the student pulls the list down
			((SwipeRefreshLayout.OnRefreshListener) invites.getFragmentManager().findFragmentById(R.id.fl_yaoyue))
					.onRefresh();
			answered();
			// With nothing on the server, the refresh answer must still turn the spinner off; the
			// same check runs on both tabs.
			assertFalse(swipe.isRefreshing());
		}
	}
}
