package com.melvebex.quanyoujiajiao;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.Server;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.melvebex.quanyoujiajiao.activity.LoginActivity;
import com.melvebex.quanyoujiajiao.global.App;

/**
 * Base of the job tests: a fresh backend stand-in for each test, reached through the JVM's proxy
 * settings, and small helpers that drive the app's screens as a user would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

	protected Server server;

	@Before
	public void startServer() {
		server = Server.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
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

	protected <T extends Activity> T start(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	protected <T extends Activity> T start(Class<T> cls) {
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

	protected void click(Activity a, int id) {
		assertNotNull("view " + id, a.findViewById(id));
		a.findViewById(id).performClick();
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
}
