/*
 * Checks WebViewActivity's server pages, the registration agreement that reports back to
 * RegistActivity, and activities that no shown screen starts, each opened directly. The agreement
 * test follows the result round trip by hand. RegistActivity starts the page for a result, and the
 * test hands the page's result code and data back through Robolectric's shadow. Titles are read
 * from tv_middle through title().
 */
package com.melvebex.quanyoujiajiao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.melvebex.quanyoujiajiao.activity.HelpAppActivity;
import com.melvebex.quanyoujiajiao.activity.RegistActivity;
import com.melvebex.quanyoujiajiao.activity.WebViewActivity;
import com.melvebex.quanyoujiajiao.activity.student.AboutUsActivity;
import com.melvebex.quanyoujiajiao.activity.student.InventClassDetialActivity;
import com.melvebex.quanyoujiajiao.activity.student.MessageActivity;
import com.melvebex.quanyoujiajiao.activity.student.PackageTeacherDetialActivity;
import com.melvebex.quanyoujiajiao.activity.student.SettingActivity;
import com.melvebex.quanyoujiajiao.activity.student.inviteinfo.PaySuccessActivity;
import com.melvebex.quanyoujiajiao.activity.teacher.BigImageActivity;
import com.melvebex.quanyoujiajiao.activity.teacher.TeacherListActivity;
import com.melvebex.quanyoujiajiao.view.LoadingPage;

/** The server pages of WebViewActivity, and the registered screens that nothing starts. */
public class PagesTest extends AppTestCase {

	private String title(Activity a) {
		return text(a, R.id.tv_middle);
	}

	@Test
	public void agreementAnswersRegistrationOnlyWhenAgreed() throws Exception {
		RegistActivity regist = start(RegistActivity.class);
		assertEquals(R.drawable.tongyi2, image(regist, R.id.iv_agree)); // agreed at the start
		click(regist, R.id.iv_agree); // withdraws the agreement
		assertEquals(R.drawable.tongyi1, image(regist, R.id.iv_agree));

		click(regist, R.id.tv_agree);
		// The agreement page is started for a result with request code 0, and its intent is reused
		// to open the page.
		ShadowActivity.IntentForResult asked = shadowOf(regist).getNextStartedActivityForResult();
		assertEquals(0, asked.requestCode);
		WebViewActivity page = start(WebViewActivity.class, asked.intent);
		assertEquals("注册协议", title(page));
		// The page loads the server's agreement action, seen at the end of the last loaded URL.
		assertTrue(shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl()
				.endsWith("f=get_register_agreement"));

		page.onBackPressed(); // leaving without agreeing answers nothing
		// Backing out leaves no result data, so RegistActivity keeps the agreement withdrawn.
		assertNull(shadowOf(page).getResultIntent());
		shadowOf(regist).receiveResult(asked.intent, shadowOf(page).getResultCode(), null);
		assertEquals(R.drawable.tongyi1, image(regist, R.id.iv_agree));

		page = start(WebViewActivity.class, asked.intent);
		// tv_right agrees: the page finishes with result data, and handing that back turns
		// iv_agree to the agreed drawable again.
		click(page, R.id.tv_right);
		assertTrue(page.isFinishing());
		shadowOf(regist).receiveResult(asked.intent, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
		assertEquals(R.drawable.tongyi2, image(regist, R.id.iv_agree));
	}

	@Test
	public void guidePageOpensBeforeAnyLogin() throws Exception {
		// The page path comes in the helpUrl extra, and no sign-in is done first.
		Activity page = start(HelpAppActivity.class, new Intent().putExtra("helpUrl", "admin/yueke"));
		assertEquals("学生指南", title(page));
	}

	@Test
	public void aboutPageFromTheSettings() throws Exception {
		SettingActivity settings = start(SettingActivity.class);
		click(settings, R.id.rl_about_us);
		Activity page = next(settings);
		assertEquals("关于我们", title(page));
		// The about page hides tv_right, which the agreement page uses to agree.
		assertEquals(View.GONE, page.findViewById(R.id.tv_right).getVisibility());
		assertTrue(shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl().endsWith("f=get_aboutus"));
	}

	@Test
	public void screensThatNothingStartsOpenWhenStarted() throws Exception {
		// no success view of their own: the loading page stays what they show
		for (Class<?> cls : new Class<?>[] {AboutUsActivity.class, MessageActivity.class, TeacherListActivity.class}) {
			// asSubclass lets start take each class as an Activity type; a class that is not one
			// would throw here.
			Activity a = start(cls.asSubclass(Activity.class));
			// A LoadingPage as the content view's first child shows that the screen opened but
			// never put a result view in its place.
			assertTrue(cls.getSimpleName(),
					((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0) instanceof LoadingPage);
		}

		Activity invent = start(InventClassDetialActivity.class);
		// Tapping ll_temp finishes the screen.
		click(invent, R.id.ll_temp);
		assertTrue(invent.isFinishing());

		assertEquals("支付成功", title(start(PaySuccessActivity.class)));

		Activity detail = start(PackageTeacherDetialActivity.class, new Intent().putExtra("teacher_id", "1"));
		// The teacher details arrive asynchronously, so the test waits for tv_name before reading
		// it.
		await(() -> detail.findViewById(R.id.tv_name) != null);
		assertEquals("刘德华", text(detail, R.id.tv_name));

		Activity big = start(BigImageActivity.class,
				new Intent().putExtra("img", "https://tutoring.example/assets/images/logo.png"));
		// isShown requires the image view and all its parents to be visible.
		assertTrue(big.findViewById(R.id.iv_bigimage).isShown());
	}
}
