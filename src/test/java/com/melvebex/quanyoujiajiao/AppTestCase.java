package com.melvebex.quanyoujiajiao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import server.Server;
import com.android.volley.RequestQueue;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.melvebex.quanyoujiajiao.activity.LoginActivity;
import com.melvebex.quanyoujiajiao.fragment.TeacherListFragment;
import com.melvebex.quanyoujiajiao.global.App;
import com.melvebex.quanyoujiajiao.view.RefreshLayout;

/**
 * Base of the tests: a fresh backend stand-in for each test, reached through the JVM's proxy
 * settings, and small helpers that drive the app's screens as a user would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

	protected static final String STUDENT = "13900000001";

	private static final String[] PLACE = { "latitude", "longitude", "province", "citycode", "district" };

	protected Server server;

	/** Requests on the app's queue that have not finished (their answer handed on). */
	private final AtomicInteger requests = new AtomicInteger();

	@Before
	public void startServer() {
		App.getRequestQueen().addRequestEventListener((request, event) -> {
			if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) {
				requests.incrementAndGet();
			} else if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) {
				requests.decrementAndGet();
			}
		});
		server = Server.start();
		System.setProperty("https.proxyHost", "127.0.0.1");
		System.setProperty("https.proxyPort", String.valueOf(server.proxyPort()));
		System.setProperty("javax.net.ssl.trustStore", Server.trustStore());
		System.setProperty("javax.net.ssl.trustStorePassword", "stand-in");
		// MediaPlayer.create(R.raw.quanyou) on the splash and (R.raw.getteacher) when a booking starts need the
		// sounds known to Robolectric's player
		String raw = "android.resource://" + RuntimeEnvironment.getApplication().getPackageName() + "/";
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(raw + R.raw.quanyou),
				new ShadowMediaPlayer.MediaInfo(60000, 0));
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(raw + R.raw.getteacher),
				new ShadowMediaPlayer.MediaInfo(1000, 0));
	}

	/**
	 * Forgets what outlives a test in the shared process: the location and QQ stand-ins' settings, and
	 * TeacherListFragment's static lists and views, as a new run of the app has them.
	 */
	@After
	public void forgetStaticState() throws Exception {
		for (String key : PLACE) {
			System.clearProperty("baidu.location." + key);
		}
		for (String key : new String[] { "openid", "token", "expires", "nickname", "avatar", "gender" }) {
			System.clearProperty("qq." + key);
		}
		for (String name : new String[] { "data", "dataAdded", "myAdapter", "tv_teacherNum" }) {
			Field field = TeacherListFragment.class.getDeclaredField(name);
			field.setAccessible(true);
			field.set(null, field.getType() == ArrayList.class ? new ArrayList<Object>() : null);
		}
	}

	/** Sets the location stand-in's place, in Beijing's 海淀区. */
	protected void place(String latitude, String longitude) {
		String[] values = { latitude, longitude, "北京市", "131", "海淀区" };
		for (int i = 0; i < PLACE.length; i++) {
			System.setProperty("baidu.location." + PLACE[i], values[i]);
		}
	}

	@After
	public void stopServer() {
		if (App.getRequestQueen() != null) {
			App.getRequestQueen().stop();
		}
		server.stop();
	}

	public interface Condition {
		boolean met() throws Exception;
	}

	/** Runs the main looper until the condition holds (requests answered), or fails after 10 s. */
	protected void await(Condition condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.met()) {
				return;
			}
			Thread.sleep(10);
		}
		fail("condition not met in time");
	}

	/** Lets pending requests and posted work finish. */
	protected void settle() throws Exception {
		for (int i = 0; i < 50; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}

	/** Runs the main looper until the app's requests have all been answered (10 s at most). */
	protected void answered() throws Exception {
		long end = System.currentTimeMillis() + 10000;
		do {
			shadowOf(Looper.getMainLooper()).idle();
			if (requests.get() == 0) {
				return;
			}
			Thread.sleep(5);
		} while (System.currentTimeMillis() < end);
	}

	protected <T extends Activity> T start(Class<T> cls, Intent intent) throws Exception {
		T activity = Robolectric.buildActivity(cls, intent).setup().get();
		answered();
		return activity;
	}

	protected <T extends Activity> T start(Class<T> cls) throws Exception {
		return start(cls, new Intent());
	}

	/** Waits for the activity to start another, and opens it as the system would. */
	protected Activity next(Activity from) throws Exception {
		final Intent[] started = new Intent[1];
		await(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
		Class<? extends Activity> cls = Class.forName(started[0].getComponent().getClassName())
				.asSubclass(Activity.class);
		return start(cls, started[0]);
	}

	/** The next activity that the given one started, without opening it (null when none). */
	protected Intent nextIntent(Activity from) {
		return shadowOf(from).getNextStartedActivity();
	}

	protected void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	protected void click(Activity a, int id) throws Exception {
		assertNotNull("view " + id, a.findViewById(id));
		a.findViewById(id).performClick();
		answered();
	}

	protected String toast() {
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowToast.getTextOfLatestToast();
	}

	/** Logs in through the login screen and returns the screen that it opens. */
	protected Activity signIn(String mobile, String password) throws Exception {
		LoginActivity login = start(LoginActivity.class);
		type(login, R.id.et_phoneNumber, mobile);
		type(login, R.id.et_password, password);
		click(login, R.id.tv_login);
		return next(login);
	}

	/** Teacher logged in, on the centre tab once it shows the profile. */
	protected Activity teacherCentre(String mobile, String password) throws Exception {
		final Activity home = signIn(mobile, password);
		click(home, R.id.iv_self);
		await(() -> home.findViewById(R.id.tv_phone) != null && text(home, R.id.tv_phone).equals(mobile));
		return home;
	}

	/** Hands the result of the finished screen back to the one that started it for a result. */
	protected void returnResult(Activity from, Activity to) {
		shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	protected static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/** The drawable resource that the ImageView shows. */
	protected static int image(Activity a, int id) {
		return image(a.getWindow().getDecorView(), id);
	}

	protected static int image(View parent, int id) {
		return shadowOf(((ImageView) parent.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	/** The row view that the list's adapter makes for this position. */
	protected static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	/** Taps row position of the list with that id, once its rows have arrived. */
	protected void pick(Activity a, int listId, int position) throws Exception {
		AdapterView<?> list = (AdapterView<?>) a.findViewById(listId);
		await(() -> list.getAdapter() != null && list.getAdapter().getCount() > position);
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	/** The list shows 10 rows; loading its next page fails as with no network, then it is asked for again. */
	protected void nextPageAfterAFailure(RefreshLayout.OnLoadListener screen, ListView list) throws Exception {
		assertEquals(10, list.getAdapter().getCount());
		System.setProperty("https.proxyPort", "1"); // nothing listens there
		screen.onLoad();
		answered();
		System.setProperty("https.proxyPort", String.valueOf(server.proxyPort()));
		screen.onLoad();
		await(() -> list.getAdapter().getCount() == 11);
	}

	/** Lays the view out on a 480x2000 screen, so that pagers and lists show their pages and rows. */
	protected static void layOut(View root) {
		root.measure(MeasureSpec.makeMeasureSpec(480, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(2000, MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 2000);
	}

	/** The row view the list shows at this position (the list is laid out first). */
	protected static View shownRow(ListView lv, int position) {
		layOut(lv);
		return lv.getChildAt(position - lv.getFirstVisiblePosition());
	}

	protected static void clickItem(ListView lv, int position) {
		lv.performItemClick(shownRow(lv, position), position, lv.getItemIdAtPosition(position));
	}

	/** The dialog of that class that is showing, or null. */
	protected static Dialog shown(Class<? extends Dialog> cls) {
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (cls.isInstance(d) && d.isShowing()) {
				return d;
			}
		}
		return null;
	}

	/** Whether some TextView under root shows this text (lists are laid out first). */
	protected static boolean findText(View root, String text) {
		layOut(root);
		return contains(root, text);
	}

	private static boolean contains(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString()) && v.isShown()) {
			return true;
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				if (contains(g.getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	/** The map stand-in's surface of a map screen (the MapView's first child), where each marker is one child view. */
	protected static ViewGroup markers(Activity map) {
		return (ViewGroup) ((ViewGroup) map.findViewById(R.id.bmapView)).getChildAt(0);
	}

	// ---- the other side of a test (a teacher, or the student's earlier steps), through the stand-in's HTTP actions

	/** Logs in through the stand-in's action; the session cookie. */
	protected String session(String mobile, String password) throws Exception {
		return callOk(null, "user?f=login", "mobile", mobile, "password", password).getString("cookie");
	}

	/** The sample student's session. */
	protected String student() throws Exception {
		return session(STUDENT, "stud01");
	}

	/** Registers an account (type "1" student, "2" teacher) as the register screen would; its session. */
	protected String register(String type, String mobile, String password) throws Exception {
		call(null, "user?f=send_code", "mobile", mobile, "action", "register");
		callOk(null, "user?f=add_user", "mobile", mobile, "password", password, "repasswd", password, "user_type", type,
				"code", server.lastCode(mobile));
		return session(mobile, password);
	}

	/** The student invites the given teachers (ids) to 初一数学, 2 hours on 2030-01-10 from 09:00; returns the teach_id. */
	protected String invite(String... teacherIds) throws Exception {
		String student = student();
		callOk(student, "teach?f=create_teach_order", "g_id", "7", "c_id", "702", "addr_id", "1", "how_long", "2",
				"teach_date", "2030-01-10", "teach_time", "09:00", "t_id", String.join(",", teacherIds));
		return callOk(student, "resource?f=get_teach_response").getJSONObject("data").getJSONArray("responseList")
				.getJSONObject(0).getString("teach_id");
	}

	/** The teacher accepts the invitation. */
	protected void answer(String mobile, String password, String teachId) throws Exception {
		callOk(session(mobile, password), "teach?f=response_teach", "teach_id", teachId);
	}

	/** 王老师 (id 1) is invited as above, accepts, and the payment provider reports it paid; returns the teach_id. */
	protected String bookLesson() throws Exception {
		String teachId = invite("1");
		answer("13700000001", "teach01", teachId);
		assertTrue(server.markPaid(teachId));
		return teachId;
	}

	/** call, asserting that the stand-in answered status 1000. */
	protected JSONObject callOk(String cookie, String action, String... form) throws Exception {
		JSONObject reply = call(cookie, action, form);
		assertEquals(reply.toString(), "1000", reply.getString("status"));
		return reply;
	}

	/**
	 * Posts a form to the stand-in's action ("user?f=login") with the session cookie (null: none), as the
	 * app does; the reply, with the "cookie" of a session that it starts.
	 */
	protected JSONObject call(String cookie, String action, String... form) throws Exception {
		StringBuilder body = new StringBuilder();
		for (int i = 0; i < form.length; i += 2) {
			body.append(i == 0 ? "" : "&").append(form[i]).append('=').append(URLEncoder.encode(form[i + 1], "UTF-8"));
		}
		HttpURLConnection c = post(cookie, action, "application/x-www-form-urlencoded",
				body.toString().getBytes(StandardCharsets.UTF_8));
		JSONObject reply = new JSONObject(read(c));
		if (c.getHeaderField("Set-Cookie") != null) {
			reply.put("cookie", c.getHeaderField("Set-Cookie").split(";")[0]);
		}
		return reply;
	}

	/** Sends a body of that type to the stand-in's action with the session cookie (null: none). */
	protected HttpURLConnection post(String cookie, String action, String type, byte[] body) throws IOException {
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + "/" + action)
				.openConnection(Proxy.NO_PROXY);
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", type);
		if (cookie != null) {
			c.setRequestProperty("Cookie", cookie);
		}
		try (OutputStream out = c.getOutputStream()) {
			out.write(body);
		}
		return c;
	}

	/** The text of the stand-in's reply. */
	protected static String read(HttpURLConnection c) throws IOException {
		try (InputStream in = c.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}
}
