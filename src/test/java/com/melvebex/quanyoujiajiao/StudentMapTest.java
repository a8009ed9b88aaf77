package com.melvebex.quanyoujiajiao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import server.Server;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.melvebex.quanyoujiajiao.activity.student.LaunchClassInformationActivity;
import com.melvebex.quanyoujiajiao.activity.student.MainActivityStudent;
import com.melvebex.quanyoujiajiao.activity.student.PersonMyActivity;
import com.melvebex.quanyoujiajiao.activity.student.TeacherDetailInfoActivity;
import com.melvebex.quanyoujiajiao.activity.student.inviteinfo.InviteActivity;
import com.melvebex.quanyoujiajiao.view.CompleteProfileDialog;

/** Issue 8, job 1: the student's map of nearby teachers. */
public class StudentMapTest extends AppTestCase {

	private static final String[] PLACE = { "latitude", "39.98", "longitude", "116.31", "province", "北京市",
			"citycode", "131", "district", "海淀区" };

	@Before
	public void placeTheStudentInBeijing() {
		place();
	}

	@After
	public void clearThePlace() {
		clearPlace();
	}

	/** Sets the location stand-in's place near Peking University, and makes "约老师"'s sound playable. */
	static void place() {
		for (int i = 0; i < PLACE.length; i += 2) {
			System.setProperty("baidu.location." + PLACE[i], PLACE[i + 1]);
		}
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://"
				+ RuntimeEnvironment.getApplication().getPackageName() + "/" + R.raw.getteacher),
				new ShadowMediaPlayer.MediaInfo(1000, 0));
	}

	static void clearPlace() {
		for (int i = 0; i < PLACE.length; i += 2) {
			System.clearProperty("baidu.location." + PLACE[i]);
		}
	}

	/** The map surface of MainActivityStudent, where each marker is one child view. */
	static ViewGroup markers(Activity map) {
		return (ViewGroup) ((ViewGroup) map.findViewById(R.id.bmapView)).getChildAt(0);
	}

	@Test
	public void nearbyTeachersAreMarkersWhosePopupOpensTheTeacher() throws Exception {
		MainActivityStudent map = (MainActivityStudent) signIn("13900000001", "stud01");
		await(() -> markers(map).getChildCount() == 4);
		assertEquals(View.GONE, map.findViewById(R.id.red_point).getVisibility());
		for (int i = 0; i < 4; i++) {
			markers(map).getChildAt(i).performClick();
			if ("李老师".equals(((TextView) map.findViewById(R.id.tv_name)).getText().toString())) {
				break;
			}
		}
		View popup = map.findViewById(R.id.btn_detail);
		while (popup.getParent() != map.findViewById(R.id.bmapView)) {
			popup = (View) popup.getParent();
		}
		assertEquals(View.VISIBLE, popup.getVisibility());
		assertEquals("北京大学", ((TextView) map.findViewById(R.id.tv_college)).getText().toString());
		assertEquals("0课时", ((TextView) map.findViewById(R.id.tv_classNum)).getText().toString());
		click(map, R.id.btn_detail);
		TeacherDetailInfoActivity detail = (TeacherDetailInfoActivity) next(map);
		await(() -> "李老师".equals(((TextView) detail.findViewById(R.id.tv_name)).getText().toString()));

		click(map, R.id.avatar);
		assertEquals(PersonMyActivity.class.getName(), nextIntent(map).getComponent().getClassName());
		click(map, R.id.btn_recentInvite);
		Intent book = nextIntent(map);
		assertEquals(LaunchClassInformationActivity.class.getName(), book.getComponent().getClassName());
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
		pick(search, R.id.listView, 1); // 初中
		pick(search, R.id.gradelistView, 1); // 初二
		pick(search, R.id.courselistView, 3); // 物理
		Activity filtered = next(search);
		assertEquals("804", filtered.getIntent().getStringExtra("course_id"));
		await(() -> markers(filtered).getChildCount() == 1);
		markers(filtered).getChildAt(0).performClick();
		assertEquals("李老师", ((TextView) filtered.findViewById(R.id.tv_name)).getText().toString());
	}

	@Test
	public void redDotShowsWhenATeacherAcceptedAnInvitation() throws Exception {
		Api student = Api.login(server, "13900000001", "stud01");
		String address = student.call("resource/get_myaddress").getJSONArray("data").getJSONObject(0).getString("id");
		student.call("teach/create_teach_order", "t_id", "1", "g_id", "7", "c_id", "702", "addr_id", address,
				"how_long", "2", "teach_date", "2030-1-10", "teach_time", "10:00");
		server.approve("13700000001");
		Api teacher = Api.login(server, "13700000001", "teach01");
		assertEquals("1000", teacher.call("teach/response_teach", "teach_id", "1").getString("status"));

		Activity map = signIn("13900000001", "stud01");
		await(() -> map.findViewById(R.id.red_point).getVisibility() == View.VISIBLE);
		click(map, R.id.tv_right);
		assertEquals(InviteActivity.class.getName(), nextIntent(map).getComponent().getClassName());
		assertEquals(View.GONE, map.findViewById(R.id.red_point).getVisibility());
	}

	@Test
	public void bookingWithoutNameSexOrGradeAsksToCompleteTheProfile() throws Exception {
		Api.register(server, "1", "13900000009", "stud09");
		Activity map = signIn("13900000009", "stud09");
		settle();
		click(map, R.id.btn_recentInvite);
		assertTrue(ShadowDialog.getLatestDialog() instanceof CompleteProfileDialog);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertNull(nextIntent(map));
	}

	/** Taps row position of the list with that id, once its rows have arrived. */
	void pick(Activity a, int listId, int position) throws Exception {
		AdapterView<?> list = (AdapterView<?>) a.findViewById(listId);
		await(() -> list.getAdapter() != null && list.getAdapter().getCount() > position);
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	/**
	 * The other side of a job (a teacher, or the student's earlier steps), talking to the backend
	 * stand-in directly over HTTP, with its own session.
	 */
	static final class Api {
		private final int port;
		private String cookie;

		Api(Server server) {
			port = server.port();
		}

		static Api login(Server server, String mobile, String password) throws Exception {
			Api api = new Api(server);
			assertEquals("1000", api.call("user/login", "mobile", mobile, "password", password).getString("status"));
			return api;
		}

		/** Registers an account (type "1" student, "2" teacher) and logs it in. */
		static Api register(Server server, String type, String mobile, String password) throws Exception {
			Api api = new Api(server);
			api.call("user/send_code", "mobile", mobile, "action", "register");
			assertEquals("1000", api.call("user/add_user", "mobile", mobile, "password", password, "repasswd", password,
					"user_type", type, "code", server.lastCode(mobile)).getString("status"));
			return login(server, mobile, password);
		}

		/** Posts the form to "user/login"-style actions and returns the reply. */
		JSONObject call(String action, String... form) throws Exception {
			StringBuilder body = new StringBuilder();
			for (int i = 0; i < form.length; i += 2) {
				body.append(i == 0 ? "" : "&").append(form[i]).append('=').append(URLEncoder.encode(form[i + 1], "UTF-8"));
			}
			return post(action, "application/x-www-form-urlencoded", body.toString().getBytes(StandardCharsets.UTF_8));
		}

		/** Posts a small PNG picture as the file field, with the text fields, as multipart/form-data. */
		JSONObject upload(String action, String file, String... form) throws Exception {
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			for (int i = 0; i < form.length; i += 2) {
				body.write(("--b\r\nContent-Disposition: form-data; name=\"" + form[i] + "\"\r\n\r\n" + form[i + 1]
						+ "\r\n").getBytes(StandardCharsets.UTF_8));
			}
			body.write(("--b\r\nContent-Disposition: form-data; name=\"" + file + "\"; filename=\"p.png\"\r\n"
					+ "Content-Type: image/png\r\n\r\n").getBytes(StandardCharsets.UTF_8));
			body.write(Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAABAAAAAQCAIAAACQkWg2AAAAFElEQVR42mM4QyJg"
					+ "GNUwqmH4agAAWfdkH0+lDlAAAAAASUVORK5CYII="));
			body.write("\r\n--b--\r\n".getBytes(StandardCharsets.UTF_8));
			return post(action, "multipart/form-data; boundary=b", body.toByteArray());
		}

		private JSONObject post(String action, String type, byte[] body) throws Exception {
			HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + port + "/"
					+ action.replace("/", "?f=")).openConnection(Proxy.NO_PROXY);
			if (cookie != null) {
				c.setRequestProperty("Cookie", cookie);
			}
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", type);
			c.getOutputStream().write(body);
			if (c.getHeaderField("Set-Cookie") != null) {
				cookie = c.getHeaderField("Set-Cookie").split(";")[0];
			}
			try (InputStream in = c.getInputStream()) {
				return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
			}
		}
	}
}
