/*
 * Tests the teacher's home screen: the open-requests tab, the booked-lessons tab and the
 * my-classes screen, plus the update and certification dialogs and leaving on a second back press.
 * Data is prepared by calling the server as the student. The teacher then signs in and acts on the
 * screens, and several tests switch back to the student to check that the change shows there too.
 * openRequest returns the teach_id of the first entry in the student's response list. The paging
 * tests drive the lifecycle by hand to show that returning to a tab does not break loading the
 * next page.
 */
package com.melvebex.quanyoujiajiao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import java.security.Permission;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.melvebex.quanyoujiajiao.activity.LoginActivity;
import com.melvebex.quanyoujiajiao.activity.teacher.CertificatitionActivity;
import com.melvebex.quanyoujiajiao.activity.teacher.MainActivityTeacher;
import com.melvebex.quanyoujiajiao.activity.teacher.MyClassesActivty;
import com.melvebex.quanyoujiajiao.activity.teacher.TeacherClassDetailActivity;
import com.melvebex.quanyoujiajiao.activity.teacher.TeacherInviteDetailActivity;
import com.melvebex.quanyoujiajiao.activity.student.ClassDetialActivity;
import com.melvebex.quanyoujiajiao.activity.student.MyClassActivity;
import com.melvebex.quanyoujiajiao.activity.student.inviteinfo.InviteActivity;
import com.melvebex.quanyoujiajiao.view.AcceptInviteDialog;
import com.melvebex.quanyoujiajiao.view.AddTimeDialog;
import com.melvebex.quanyoujiajiao.view.CertificateDialog;
import com.melvebex.quanyoujiajiao.view.RefreshLayout;
import com.melvebex.quanyoujiajiao.view.UpdateVersionDialog;

/** Teacher home: the three tabs, open requests, booked lessons and my classes. */
public class TeacherHomeTest extends AppTestCase {

	/** The student asks the teacher (user id) for 初一数学, 2 hours on 2030-3-1 from 15:00; returns the new teach_id. */
	private String openRequest(String teacherId) throws Exception {
		String student = student();
		call(student, "teach?f=create_teach_order", "t_id", teacherId, "g_id", "7", "c_id", "702", "addr_id", "1",
				"how_long", "2", "teach_date", "2030-3-1", "teach_time", "15:00");
		return call(student, "resource?f=get_teach_response&limit=10&p=1").getJSONObject("data")
				.getJSONArray("responseList").getJSONObject(0).getString("teach_id");
	}

	@Test
	public void homeAsksANewTeacherToCertifyOffersTheNewVersionAndLeavesOnTheSecondBack() throws Exception {
		register("2", "13700000009", "teach09");
		// the installed version is older than the server's (versioncode 1)
		shadowOf(org.robolectric.RuntimeEnvironment.getApplication().getPackageManager())
				.getInternalMutablePackageInfo(org.robolectric.RuntimeEnvironment.getApplication().getPackageName()).versionCode = 0;
		final Activity home = signIn("13700000009", "teach09");
		assertTrue(home instanceof MainActivityTeacher);
		await(() -> shown(UpdateVersionDialog.class) != null);
		assertEquals("有新版本发布了，请更新！",
				((TextView) shown(UpdateVersionDialog.class).findViewById(R.id.tv_content)).getText().toString());
		// The new teacher is not certified, so the certification dialog shows as well. Confirming
		// it starts the certification screen.
		Dialog certify = shown(CertificateDialog.class);
		certify.findViewById(R.id.tv_confirm).performClick();
		assertEquals(CertificatitionActivity.class.getName(), nextIntent(home).getComponent().getClassName());

		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// The first back press only shows a toast and keeps the screen open.
		home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals("再按一次退出程序", toast());
		assertTrue(!home.isFinishing());
		SecurityManager previous = System.getSecurityManager();
		// The second back press calls System.exit. This security manager allows every permission
		// but turns exit into an exception, so the test JVM keeps running and the exit status can
		// be checked.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
			fail("the second back leaves the app");
		} catch (SecurityException e) {
			assertEquals("exit 0", e.getMessage());
		} finally {
			// Restored in finally, so a failing assertion cannot leave the test manager in place
			// for later tests.
			System.setSecurityManager(previous);
		}
		// Exit throws before returning, so the screen can only be finishing here if finish was
		// called before System.exit.
		assertTrue(home.isFinishing());
	}

	@Test
	public void aCertifiedTeacherAcceptsAnOpenRequestAndTheStudentSeesIt() throws Exception {
		String teachId = openRequest("1");
		Activity home = signIn("13700000001", "teach01");
		// teach01 is certified, so no certification dialog appears.
		assertTrue(shown(CertificateDialog.class) == null);
		final ListView requests = (ListView) home.findViewById(R.id.lv_inviteMessage);
		await(() -> requests.getAdapter() != null && requests.getAdapter().getCount() == 1);
		shownRow(requests, 0).performClick();
		final Activity detail = next(home);
		assertTrue(detail instanceof TeacherInviteDetailActivity);
		assertEquals(teachId, detail.getIntent().getStringExtra("teach_id"));
		await(() -> "小明".equals(text(detail, R.id.tv_name)));
		assertEquals("2小时", text(detail, R.id.tv_duration));
		// Two hours from 15:00 show as 15:00~17:00.
		assertEquals("15:00~17:00", text(detail, R.id.tv_time));
		click(detail, R.id.tv_answer);
		shown(AcceptInviteDialog.class).findViewById(R.id.tv_confirm).performClick();
		await(detail::isFinishing);
		assertEquals("接受邀约成功", toast());
		// The accepted request is gone from the home list once the detail finishes.
		assertEquals(0, requests.getAdapter().getCount());

		// the student, logged in, opens the invitations
		signIn("13900000001", "stud01");
		final Activity invitations = start(InviteActivity.class);
		await(() -> findText(invitations.getWindow().getDecorView(), "已接受邀约"));
	}

	@Test
	public void aTeacherUnderReviewOrNotCertifiedCannotAccept() throws Exception {
		register("2", "13700000009", "teach09");
		openRequest("6"); // the new teacher's user id
		Activity home = signIn("13700000009", "teach09");
		shown(CertificateDialog.class).findViewById(R.id.tv_cancel).performClick();
		final ListView requests = (ListView) home.findViewById(R.id.lv_inviteMessage);
		await(() -> requests.getAdapter() != null && requests.getAdapter().getCount() == 1);
		shownRow(requests, 0).performClick();
		final Activity detail = next(home);
		await(() -> "小明".equals(text(detail, R.id.tv_name)));
		click(detail, R.id.tv_answer);
		// While uncertified, answering shows the certification dialog again instead of accepting.
		shown(CertificateDialog.class).dismiss();

		org.robolectric.RuntimeEnvironment.getApplication().getSharedPreferences("config", 0).edit()
				.putString("is_certificate", "2").commit(); // what a sent certification leaves
		click(detail, R.id.tv_answer);
		assertEquals("认证正在审核中，暂时不能应答邀约", toast());
		// While the certification is under review, the detail stays open.
		assertTrue(!detail.isFinishing());
	}

	@Test
	public void theTeacherAcceptsTheHoursTheStudentAddedToABookedLesson() throws Exception {
		String teachId = bookLesson();
		// The student adds two hours to the booked lesson, and both the lesson and the added part
		// are marked paid, so the teacher has something to confirm.
		String belongsId = call(student(), "teach?f=add_teach_belongs", "teach_id", teachId, "how_long", "2")
				.getJSONObject("data").getString("insert_id");
		assertTrue(server.markPaid(teachId, belongsId));

		Activity home = signIn("13700000001", "teach01");
		click(home, R.id.iv_class);
		settle();
		final ListView lessons = (ListView) home.findViewById(R.id.lv_classList);
		await(() -> lessons.getAdapter() != null && lessons.getAdapter().getCount() == 1);
		clickItem(lessons, 0);
		final Activity detail = next(home);
		assertTrue(detail instanceof TeacherClassDetailActivity);
		await(() -> "小明".equals(text(detail, R.id.tv_name)));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.tv_answer).getVisibility());
		click(detail, R.id.tv_answer);
		Dialog dialog = shown(AddTimeDialog.class);
		// The dialog text starts with the added amount, the 2 given as how_long.
		assertTrue(((TextView) dialog.findViewById(R.id.tv_content)).getText().toString().startsWith("对方请求加2课时"));
		dialog.findViewById(R.id.tv_confirm).performClick();
		// Confirming hides the answer button, since nothing is left to confirm.
		await(() -> detail.findViewById(R.id.tv_answer).getVisibility() == View.GONE);
		assertEquals("确认加课成功", toast());
	}

	@Test
	public void aLessonFromTenAtNightEndsAfterMidnight() throws Exception {
		String student = student();
		callOk(student, "teach?f=create_teach_order", "t_id", "1", "g_id", "7", "c_id", "702", "addr_id", "1",
				"how_long", "3", "teach_date", "2030-3-1", "teach_time", "22:00");
		String teachId = call(student, "resource?f=get_teach_response&limit=10&p=1").getJSONObject("data")
				.getJSONArray("responseList").getJSONObject(0).getString("teach_id");
		signIn("13700000001", "teach01");
		final Activity request = start(TeacherInviteDetailActivity.class, new Intent().putExtra("teach_id", teachId));
		await(() -> "小明".equals(text(request, R.id.tv_name)));
		assertEquals("22:00~1:00", text(request, R.id.tv_time));

		answer("13700000001", "teach01", teachId);
		assertTrue(server.markPaid(teachId));
		final Activity lesson = start(TeacherClassDetailActivity.class, new Intent().putExtra("teach_id", teachId));
		await(() -> "小明".equals(text(lesson, R.id.tv_name)));
		assertEquals("22:00~1:00", text(lesson, R.id.tv_time));

		signIn(STUDENT, "stud01"); // the student's list and detail show the same end
		ListView lessons = (ListView) start(MyClassActivity.class).findViewById(R.id.lv_classList);
		await(() -> lessons.getAdapter() != null && lessons.getAdapter().getCount() == 1);
		assertEquals("22:00~1:00", text(row(lessons, 0), R.id.tv_time));
		final Activity booked = start(ClassDetialActivity.class, new Intent().putExtra("teach_id", teachId));
		await(() -> "王老师".equals(text(booked, R.id.tv_name)));
		assertEquals("22:00~1:00", text(booked, R.id.tv_time));
	}

	@Test
	public void aLessonOpenedAfterTheSessionLapsedShowsTheErrorPage() throws Exception {
		// No signIn comes before start in this test, so the screen loads without a teacher session
		// and shows the error page.
		Activity lesson = start(TeacherClassDetailActivity.class, new Intent().putExtra("teach_id", bookLesson()));
		assertTrue(lesson.findViewById(R.id.btn_retry).isShown());
	}

	@Test
	public void myClassesOpenTheLessonForViewingOnly() throws Exception {
		bookLesson();
		Activity home = signIn("13700000001", "teach01");
		click(home, R.id.iv_self);
		settle();
		click(home, R.id.iv_three);
		Activity classes = next(home);
		assertTrue(classes instanceof MyClassesActivty);
		final ListView list = (ListView) classes.findViewById(R.id.lv_classes);
		await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		clickItem(list, 0);
		final Activity detail = next(classes);
		// Opened from my classes, the detail gets category 1 and hides the answer button.
		assertEquals("1", detail.getIntent().getStringExtra("category"));
		await(() -> "小明".equals(text(detail, R.id.tv_name)));
		assertEquals(View.GONE, detail.findViewById(R.id.tv_answer).getVisibility());
	}

	@Test
	public void bothTabsPageOnAfterTheTeacherComesBack() throws Exception {
		// Eleven requests and eleven lessons give each tab one full page of ten plus one more.
		for (int i = 0; i < 11; i++) {
			openRequest("1");
			bookLesson();
		}
		// Signing in through the login screen and building the home from the intent it starts
		// gives the test a controller over the home's lifecycle.
		LoginActivity login = start(LoginActivity.class);
		type(login, R.id.et_phoneNumber, "13700000001");
		type(login, R.id.et_password, "teach01");
		click(login, R.id.tv_login);
		final Intent[] opened = new Intent[1];
		// The one-element array lets the lambda store the intent it finds, because a lambda can
		// only capture effectively final locals.
		await(() -> (opened[0] = nextIntent(login)) != null);
		ActivityController<MainActivityTeacher> controller = Robolectric.buildActivity(MainActivityTeacher.class, opened[0])
				.setup();
		answered();
		MainActivityTeacher home = controller.get();
		for (int list : new int[] { R.id.lv_inviteMessage, R.id.lv_classList }) {
			if (list == R.id.lv_classList) {
				click(home, R.id.iv_class);
				settle();
			}
			ListView rows = (ListView) home.findViewById(list);
			await(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 10);
			// The visible tab's fragment is itself the load listener.
			RefreshLayout.OnLoadListener tab = (RefreshLayout.OnLoadListener) home.getFragmentManager()
					.findFragmentById(R.id.realtabcontent);
			// After a failed next page and a full stop and restart, loading the next page must
			// still add exactly one row, going from 10 to 11.
			nextPageAfterAFailure(tab, rows);
			controller.pause().stop().restart().start().resume(); // a detail was opened and closed
			tab.onLoad();
			answered();
			assertEquals(11, rows.getAdapter().getCount());
		}
		// My classes gets the same paging check.
		MyClassesActivty classes = start(MyClassesActivty.class);
		nextPageAfterAFailure(classes, (ListView) classes.findViewById(R.id.lv_classes));
	}

	@Test
	public void refreshingAnEmptyTabStopsTheSpinner() throws Exception {
		// teach02 has no requests or lessons, so both tabs start empty.
		Activity home = signIn("13700000002", "teach02");
		for (int tab = 0; tab < 2; tab++) {
			if (tab == 1) {
				click(home, R.id.iv_class);
				settle();
			}
			SwipeRefreshLayout swipe = (SwipeRefreshLayout) home.findViewById(R.id.swipe_container);
			swipe.setRefreshing(true); // the teacher pulls the list down
			((SwipeRefreshLayout.OnRefreshListener) home.getFragmentManager().findFragmentById(R.id.realtabcontent))
					.onRefresh();
			answered();
			// The spinner has to stop even when there is nothing to show.
			assertFalse(swipe.isRefreshing());
		}
	}

	@Test
	public void myClassesEmptyAtFirstShowTheLessonBookedSinceOnRefresh() throws Exception {
		signIn("13700000001", "teach01");
		MyClassesActivty classes = start(MyClassesActivty.class);
		ListView list = (ListView) classes.findViewById(R.id.lv_classes);
		// Here the adapter exists with zero rows right after start, whereas the tabs wait for an
		// adapter to appear.
		assertEquals(0, list.getAdapter().getCount());
		bookLesson();
		// The refresh must pick up the lesson booked after the screen opened.
		classes.onRefresh();
		await(() -> list.getAdapter().getCount() == 1);
	}
}
