package com.melvebex.quanyoujiajiao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.Permission;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import server.Server;
import android.app.Activity;
import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melvebex.quanyoujiajiao.activity.teacher.CertificatitionActivity;
import com.melvebex.quanyoujiajiao.activity.teacher.MainActivityTeacher;
import com.melvebex.quanyoujiajiao.activity.teacher.MyClassesActivty;
import com.melvebex.quanyoujiajiao.activity.teacher.TeacherClassDetailActivity;
import com.melvebex.quanyoujiajiao.activity.teacher.TeacherInviteDetailActivity;
import com.melvebex.quanyoujiajiao.activity.student.inviteinfo.InviteActivity;
import com.melvebex.quanyoujiajiao.view.AcceptInviteDialog;
import com.melvebex.quanyoujiajiao.view.AddTimeDialog;
import com.melvebex.quanyoujiajiao.view.CertificateDialog;
import com.melvebex.quanyoujiajiao.view.UpdateVersionDialog;

/** Teacher home: the three tabs, open requests, booked lessons and my classes. */
public class TeacherHomeTest extends AppTestCase {

	/** Another user's session with the stand-in, calling its HTTP actions as the app does (form POST, cookie). */
	static final class Client {
		private final Server server;
		private String cookie;

		Client(Server server) {
			this.server = server;
		}

		Client login(String mobile, String password) {
			call("user?f=login", "mobile", mobile, "password", password);
			return this;
		}

		JsonObject call(String action, String... form) {
			try {
				HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + "/" + action)
						.openConnection(Proxy.NO_PROXY);
				c.setRequestMethod("POST");
				c.setDoOutput(true);
				c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				if (cookie != null) {
					c.setRequestProperty("Cookie", cookie);
				}
				StringBuilder body = new StringBuilder();
				for (int i = 0; i < form.length; i += 2) {
					body.append(i == 0 ? "" : "&").append(form[i]).append('=').append(URLEncoder.encode(form[i + 1], "UTF-8"));
				}
				c.getOutputStream().write(body.toString().getBytes(StandardCharsets.UTF_8));
				if (c.getHeaderField("Set-Cookie") != null) {
					cookie = c.getHeaderField("Set-Cookie").split(";")[0];
				}
				try (Reader r = new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)) {
					return JsonParser.parseReader(r).getAsJsonObject();
				}
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	static Client student(Server server) {
		return new Client(server).login("13900000001", "stud01");
	}

	/** The student invites the teacher (user id) to 初一数学, 2 hours; returns the new teach_id. */
	static String invite(Client student, String teacherId) {
		student.call("teach?f=create_teach_order", "t_id", teacherId, "g_id", "7", "c_id", "702", "addr_id", "1",
				"how_long", "2", "teach_date", "2030-3-1", "teach_time", "15:00");
		return student.call("resource?f=get_teach_response&limit=10&p=1").getAsJsonObject("data")
				.getAsJsonArray("responseList").get(0).getAsJsonObject().get("teach_id").getAsString();
	}

	/** A lesson of teacher 13700000001 (id 1) that the student has booked and paid. */
	static String paidLesson(Server server, Client student) {
		String teachId = invite(student, "1");
		new Client(server).login("13700000001", "teach01").call("teach?f=response_teach", "teach_id", teachId);
		assertTrue(server.markPaid(teachId));
		return teachId;
	}

	/** Registers a new teacher (not yet certified) as the register screen would. */
	static void registerTeacher(Server server, String mobile, String password) {
		Client c = new Client(server);
		c.call("user?f=send_code&mobile=" + mobile + "&action=register");
		c.call("user?f=add_user", "mobile", mobile, "password", password, "repasswd", password, "user_type", "2",
				"code", server.lastCode(mobile));
	}

	/** The row view the list shows at this position (the list is laid out first). */
	static View row(ListView lv, int position) {
		lv.measure(MeasureSpec.makeMeasureSpec(480, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(2000, MeasureSpec.EXACTLY));
		lv.layout(0, 0, 480, 2000);
		return lv.getChildAt(position - lv.getFirstVisiblePosition());
	}

	static void clickItem(ListView lv, int position) {
		lv.performItemClick(row(lv, position), position, lv.getItemIdAtPosition(position));
	}

	static Dialog shown(Class<? extends Dialog> cls) {
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (cls.isInstance(d) && d.isShowing()) {
				return d;
			}
		}
		return null;
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void homeAsksANewTeacherToCertifyOffersTheNewVersionAndLeavesOnTheSecondBack() throws Exception {
		registerTeacher(server, "13700000009", "teach09");
		// the installed version is older than the server's (versioncode 1)
		shadowOf(org.robolectric.RuntimeEnvironment.getApplication().getPackageManager())
				.getInternalMutablePackageInfo(org.robolectric.RuntimeEnvironment.getApplication().getPackageName()).versionCode = 0;
		final Activity home = signIn("13700000009", "teach09");
		assertTrue(home instanceof MainActivityTeacher);
		await(() -> shown(UpdateVersionDialog.class) != null);
		assertEquals("有新版本发布了，请更新！",
				((TextView) shown(UpdateVersionDialog.class).findViewById(R.id.tv_content)).getText().toString());
		Dialog certify = shown(CertificateDialog.class);
		certify.findViewById(R.id.tv_confirm).performClick();
		assertEquals(CertificatitionActivity.class.getName(), nextIntent(home).getComponent().getClassName());

		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals("再按一次退出程序", toast());
		assertTrue(!home.isFinishing());
		SecurityManager previous = System.getSecurityManager();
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
			System.setSecurityManager(previous);
		}
		assertTrue(home.isFinishing());
	}

	@Test
	public void aCertifiedTeacherAcceptsAnOpenRequestAndTheStudentSeesIt() throws Exception {
		Client student = student(server);
		String teachId = invite(student, "1");
		Activity home = signIn("13700000001", "teach01");
		assertTrue(shown(CertificateDialog.class) == null);
		final ListView requests = (ListView) home.findViewById(R.id.lv_inviteMessage);
		await(() -> requests.getAdapter() != null && requests.getAdapter().getCount() == 1);
		row(requests, 0).performClick();
		final Activity detail = next(home);
		assertTrue(detail instanceof TeacherInviteDetailActivity);
		assertEquals(teachId, detail.getIntent().getStringExtra("teach_id"));
		await(() -> "小明".equals(text(detail, R.id.tv_name)));
		assertEquals("2小时", text(detail, R.id.tv_duration));
		assertEquals("15:00~17:00", text(detail, R.id.tv_time));
		click(detail, R.id.tv_answer);
		shown(AcceptInviteDialog.class).findViewById(R.id.tv_confirm).performClick();
		await(detail::isFinishing);
		assertEquals("接受邀约成功", toast());
		assertEquals(0, requests.getAdapter().getCount());

		// the student, logged in, opens the invitations
		signIn("13900000001", "stud01");
		final Activity invitations = start(InviteActivity.class);
		await(() -> findText(invitations.getWindow().getDecorView(), "已接受邀约"));
	}

	@Test
	public void aTeacherUnderReviewOrNotCertifiedCannotAccept() throws Exception {
		registerTeacher(server, "13700000009", "teach09");
		Client student = student(server);
		invite(student, "6"); // the new teacher's user id
		Activity home = signIn("13700000009", "teach09");
		shown(CertificateDialog.class).findViewById(R.id.tv_cancel).performClick();
		final ListView requests = (ListView) home.findViewById(R.id.lv_inviteMessage);
		await(() -> requests.getAdapter() != null && requests.getAdapter().getCount() == 1);
		row(requests, 0).performClick();
		final Activity detail = next(home);
		await(() -> "小明".equals(text(detail, R.id.tv_name)));
		click(detail, R.id.tv_answer);
		shown(CertificateDialog.class).dismiss();

		org.robolectric.RuntimeEnvironment.getApplication().getSharedPreferences("config", 0).edit()
				.putString("is_certificate", "2").commit(); // what a sent certification leaves
		click(detail, R.id.tv_answer);
		assertEquals("认证正在审核中，暂时不能应答邀约", toast());
		assertTrue(!detail.isFinishing());
	}

	@Test
	public void theTeacherAcceptsTheHoursTheStudentAddedToABookedLesson() throws Exception {
		Client student = student(server);
		String teachId = paidLesson(server, student);
		String belongsId = student.call("teach?f=add_teach_belongs", "teach_id", teachId, "how_long", "2")
				.getAsJsonObject("data").get("insert_id").getAsString();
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
		assertTrue(((TextView) dialog.findViewById(R.id.tv_content)).getText().toString().startsWith("对方请求加2课时"));
		dialog.findViewById(R.id.tv_confirm).performClick();
		await(() -> detail.findViewById(R.id.tv_answer).getVisibility() == View.GONE);
		assertEquals("确认加课成功", toast());
	}

	@Test
	public void myClassesOpenTheLessonForViewingOnly() throws Exception {
		paidLesson(server, student(server));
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
		assertEquals("1", detail.getIntent().getStringExtra("category"));
		await(() -> "小明".equals(text(detail, R.id.tv_name)));
		assertEquals(View.GONE, detail.findViewById(R.id.tv_answer).getVisibility());
	}

	/** Whether some TextView under root shows this text (lists are laid out first). */
	static boolean findText(View root, String text) {
		root.measure(MeasureSpec.makeMeasureSpec(480, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(2000, MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 2000);
		return contains(root, text);
	}

	private static boolean contains(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString()) && v.isShown()) {
			return true;
		}
		if (v instanceof android.view.ViewGroup) {
			android.view.ViewGroup g = (android.view.ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				if (contains(g.getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}
}
