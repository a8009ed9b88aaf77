package com.melvebex.quanyoujiajiao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import server.Server;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.melvebex.quanyoujiajiao.activity.student.ClassDetialActivity;
import com.melvebex.quanyoujiajiao.activity.student.inviteinfo.InviteActivity;
import com.melvebex.quanyoujiajiao.activity.student.inviteinfo.InviteDetialCancleActivity;

/** A student's invitations (InviteActivity): the teachers' answers, cancelling, and the lessons tab. */
public class InvitationsTest extends AppTestCase {

	static final String STUDENT = "13900000001";

	@Test
	public void invitationShowsItsAnswersAndIsCancelled() throws Exception {
		signIn(STUDENT, "stud01");
		String teachId = invite(server, "1", "2");
		answer(server, "13700000001", "teach01", teachId);

		InviteActivity invites = start(InviteActivity.class);
		ListView list = (ListView) invites.findViewById(R.id.lv_whole);
		await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		View invitation = row(list, 0);
		ListView teachers = (ListView) invitation.findViewById(R.id.lv_child);
		assertEquals(2, teachers.getAdapter().getCount());
		assertEquals("王老师", text(row(teachers, 0), R.id.tv_name));
		assertEquals("已接受邀约", text(row(teachers, 0), R.id.tv_state));
		assertEquals("未接受邀约", text(row(teachers, 1), R.id.tv_state));

		invitation.findViewById(R.id.ll_invatelist).performClick();
		InviteDetialCancleActivity detail = (InviteDetialCancleActivity) next(invites);
		String sn = text(invitation, R.id.tv_yaoyuenum);
		await(() -> ("邀约编号: " + sn).equals(text(detail, R.id.tv_invate_num)));
		assertEquals("初一", text(detail, R.id.tv_grade));
		assertEquals("09:00~11:00", text(detail, R.id.tv_time));
		assertEquals("220.0元", text(detail, R.id.tv_price));

		click(detail, R.id.btn_sure);
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
		await(detail::isFinishing);
		assertEquals("取消邀约成功", toast());
		assertEquals("1008", call(server, session(server, STUDENT, "stud01"), "resource?f=get_teach_response")
				.getString("status"));
	}

	@Test
	public void lessonsTabListsThePaidLesson() throws Exception {
		signIn(STUDENT, "stud01");
		String teachId = invite(server, "1");
		answer(server, "13700000001", "teach01", teachId);
		assertTrue(server.markPaid(teachId));

		InviteActivity invites = start(InviteActivity.class);
		click(invites, R.id.tv_1);
		settle();
		ListView lessons = (ListView) invites.findViewById(R.id.lv_class);
		await(() -> lessons.getAdapter() != null && lessons.getAdapter().getCount() == 1);
		View lesson = row(lessons, 0);
		assertEquals("数学", text(lesson, R.id.tv_subject));
		assertEquals("09:00~11:00", text(lesson, R.id.tv_time));
		lesson.performClick();
		Intent opened = nextIntent(invites);
		assertEquals(ClassDetialActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals(teachId, opened.getStringExtra("teach_id"));
	}

	static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	/** The text of a view of the screen; null while the screen is still loading. */
	static String text(Activity a, int id) {
		return a.findViewById(id) == null ? null : text(a.getWindow().getDecorView(), id);
	}

	static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	// ---- set-up through the server's own HTTP actions, as the app calls them

	/** The student invites the given teachers (ids) to 初一数学, 2 hours; returns the teach_id. */
	static String invite(Server server, String... teacherIds) throws Exception {
		String student = session(server, STUDENT, "stud01");
		JSONObject created = call(server, student, "teach?f=create_teach_order", "g_id", "7", "c_id", "702",
				"addr_id", "1", "how_long", "2", "teach_date", "2030-01-10", "teach_time", "09:00",
				"t_id", String.join(",", teacherIds));
		assertEquals(created.toString(), "1000", created.getString("status"));
		return call(server, student, "resource?f=get_teach_response").getJSONObject("data")
				.getJSONArray("responseList").getJSONObject(0).getString("teach_id");
	}

	/** The teacher accepts the invitation. */
	static void answer(Server server, String mobile, String password, String teachId) throws Exception {
		JSONObject reply = call(server, session(server, mobile, password), "teach?f=response_teach", "teach_id", teachId);
		assertEquals(reply.toString(), "1000", reply.getString("status"));
	}

	static String session(Server server, String mobile, String password) throws Exception {
		return call(server, null, "user?f=login", "mobile", mobile, "password", password).getString("cookie");
	}

	/** Posts a form to the stand-in with the given session cookie; the reply, with any new "cookie". */
	static JSONObject call(Server server, String cookie, String action, String... params) throws Exception {
		StringBuilder body = new StringBuilder();
		for (int i = 0; i < params.length; i += 2) {
			body.append(i == 0 ? "" : "&").append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
		}
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + "/" + action)
				.openConnection(Proxy.NO_PROXY);
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		if (cookie != null) {
			c.setRequestProperty("Cookie", cookie);
		}
		try (OutputStream out = c.getOutputStream()) {
			out.write(body.toString().getBytes(StandardCharsets.UTF_8));
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (InputStream in = c.getInputStream()) {
			in.transferTo(bytes);
		}
		JSONObject reply = new JSONObject(new String(bytes.toByteArray(), StandardCharsets.UTF_8));
		if (c.getHeaderField("Set-Cookie") != null) {
			reply.put("cookie", c.getHeaderField("Set-Cookie").split(";")[0]);
		}
		return reply;
	}
}
