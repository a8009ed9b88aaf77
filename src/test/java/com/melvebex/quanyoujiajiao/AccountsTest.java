/*
 * Robolectric tests that drive the account screens end to end. They type into views, click, follow
 * the next started activity, and check toasts, saved preferences and the server's view of a
 * session. Helpers cover the repeated paths: SMS codes read from the server object, the profile's
 * phone row, QQ account properties and logout. Each test checks one flow: student and teacher
 * login, bad password, registration, password recovery, phone change, QQ and WeChat sign-in, or
 * logout. Preferences are read from the "config" file through PrefUtils, so assertions on them
 * check what the app actually stored.
 */
package com.melvebex.quanyoujiajiao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;

import com.melvebex.quanyoujiajiao.activity.FindPasswordActivtiy;
import com.melvebex.quanyoujiajiao.activity.HelpActivity;
import com.melvebex.quanyoujiajiao.activity.LoginActivity;
import com.melvebex.quanyoujiajiao.activity.RegistActivity;
import com.melvebex.quanyoujiajiao.activity.ResetPasswordActivtiy;
import com.melvebex.quanyoujiajiao.activity.ResetPhoneNumberActivity;
import com.melvebex.quanyoujiajiao.activity.SetPasswordActivtiy;
import com.melvebex.quanyoujiajiao.activity.WXEntryActivity;
import com.melvebex.quanyoujiajiao.activity.WebViewActivity;
import com.melvebex.quanyoujiajiao.activity.student.MainActivityStudent;
import com.melvebex.quanyoujiajiao.activity.student.PersonMyActivity;
import com.melvebex.quanyoujiajiao.activity.student.SettingActivity;
import com.melvebex.quanyoujiajiao.activity.student.StudentInfoEditActivity;
import com.melvebex.quanyoujiajiao.activity.teacher.MainActivityTeacher;
import com.melvebex.quanyoujiajiao.activity.teacher.TeacherSystemSettingActivity;
import com.melvebex.quanyoujiajiao.global.App;
import com.melvebex.quanyoujiajiao.otherlogin.WxUserInfo;
import com.melvebex.quanyoujiajiao.utils.PrefUtils;
import com.melvebex.quanyoujiajiao.view.ContactUsDialog;

/** Accounts: login, registration, password recovery, phone change, QQ and WeChat, logout. */
public class AccountsTest extends AppTestCase {

	private static String pref(String key) {
		// A null default means a missing key reads as null while a key cleared to "" reads as "",
		// which the logout tests tell apart.
		return PrefUtils.getString(RuntimeEnvironment.getApplication(), key, null);
	}

	/** The stand-in's answer to get_myprofile for this session cookie: "1000", or "3333" when it is not signed in. */
	private String session(String cookie) throws Exception {
		// Used to prove a saved cookie works after login and that the old cookie stops working
		// after logout.
		return call(cookie, "resource?f=get_myprofile").getString("status");
	}

	/** Types the phone number, taps "get code" and returns the code that the stand-in sent. */
	private String smsCode(Activity a, String mobile) throws Exception {
		type(a, R.id.et_phoneNumber, mobile);
		click(a, R.id.tv_get_identifyNumber);
		// The code arrives asynchronously, so the test waits until the server has recorded one for
		// this number.
		await(() -> server.lastCode(mobile) != null);
		return server.lastCode(mobile);
	}

	private void qqAccount() {
		// These properties set the QQ identity the login flow receives; nothing here clears them,
		// so they stay set for later tests in the same JVM.
		System.setProperty("qq.openid", "QQOPENID0001");
		System.setProperty("qq.token", "qqtoken");
		System.setProperty("qq.expires", "7776000");
		System.setProperty("qq.nickname", "QQ同学");
		System.setProperty("qq.avatar", "https://qzapp.example/upload/avatar/default.png");
		System.setProperty("qq.gender", "女");
	}

	@Test
	public void studentLoginSavesTheAccountAndOpensTheMap() throws Exception {
		Activity main = signIn("13900000001", "stud01");
		assertTrue(main instanceof MainActivityStudent);
		// The home screen receives the avatar as a relative path.
		assertEquals("upload/avatar/default.png", main.getIntent().getStringExtra("avatarPath"));
		assertEquals("13900000001", pref("userName"));
		assertEquals("stud01", pref("password"));
		// user_type "1" marks a student here, and "2" a teacher in the next test.
		assertEquals("1", pref("user_type"));
		// The saved cookie must be accepted by the server, not just stored.
		assertEquals("1000", session(pref("cookie")));
	}

	@Test
	public void teacherLoginSavesTheCertificateAndOpensTheTeacherHome() throws Exception {
		Activity main = signIn("13700000002", "teach02");
		assertTrue(main instanceof MainActivityTeacher);
		assertEquals("2", pref("user_type"));
		// This teacher account is certified ("1"); a freshly registered teacher later gets "0".
		assertEquals("1", pref("is_certificate"));
	}

	@Test
	public void loginChecksThePasswordAndShowsTheServersMessage() throws Exception {
		LoginActivity login = start(LoginActivity.class);
		type(login, R.id.et_phoneNumber, "13900000001");
		click(login, R.id.tv_login);
		// An empty password is refused with a toast that is read without waiting, so no server
		// answer is involved.
		assertEquals("请输入密码", toast());
		type(login, R.id.et_password, "wrong01");
		click(login, R.id.tv_login);
		// A wrong password does reach the server, so the test waits for its message.
		await(() -> "密码错误".equals(toast()));
		// No screen opened and nothing saved: a failed login leaves preferences untouched.
		assertNull(nextIntent(login));
		assertNull(pref("userName"));
	}

	@Test
	public void teacherRegistersWithSmsCodeAndAgreementThenLogsIn() throws Exception {
		LoginActivity login = start(LoginActivity.class);
		click(login, R.id.tv_right);
		Activity regist = next(login);
		assertTrue(regist instanceof RegistActivity);
		// Picking the teacher role makes SetPasswordActivtiy later receive isStudent false.
		click(regist, R.id.tv_teacher);
		String code = smsCode(regist, "13800000007");

		// Appending a digit guarantees a wrong code.
		type(regist, R.id.et_idemtifyNumber, code + "9");
		click(regist, R.id.tv_nextStep);
		await(() -> "验证码错误".equals(toast()));
		type(regist, R.id.et_idemtifyNumber, code);
		click(regist, R.id.iv_agree); // un-ticks the agreement
		click(regist, R.id.tv_nextStep);
		// With the agreement unticked, the next step is blocked by a toast that appears at once.
		assertEquals("请同意全优家教平台使用协议", toast());

		// Opening the agreement and tapping agree there closes it and returns a result that ticks
		// the box again.
		click(regist, R.id.tv_agree);
		Activity proto = next(regist);
		assertTrue(proto instanceof WebViewActivity);
		assertEquals("regist_proto", proto.getIntent().getStringExtra("category"));
		click(proto, R.id.tv_right); // "agree"
		assertTrue(proto.isFinishing());
		// Hands the finished activity's result back to RegistActivity.
		returnResult(proto, regist);

		click(regist, R.id.tv_nextStep);
		Activity set = next(regist);
		assertTrue(set instanceof SetPasswordActivtiy);
		assertFalse(set.getIntent().getBooleanExtra("isStudent", true));
		type(set, R.id.et_firstPassword, "pass1234");
		type(set, R.id.et_secondPassword, "pass1234");
		click(set, R.id.tv_confirm);
		// After the password is set, the login screen opens with the number and password filled
		// in.
		Activity filled = next(set);
		assertTrue(filled instanceof LoginActivity);
		assertEquals("13800000007", text(filled, R.id.et_phoneNumber));
		assertEquals("pass1234", text(filled, R.id.et_password));
		click(filled, R.id.tv_login);
		assertTrue(next(filled) instanceof MainActivityTeacher);
		// A newly registered teacher is stored as not certified.
		assertEquals("0", pref("is_certificate"));
	}

	@Test
	public void forgottenPasswordIsResetWithAnSmsCode() throws Exception {
		register("1", "18112340000", "stud18"); // 181: login and registration accept it, so must recovery
		LoginActivity login = start(LoginActivity.class);
		click(login, R.id.tv_forgetPassword);
		Activity find = next(login);
		assertTrue(find instanceof FindPasswordActivtiy);

		// The help link leads to HelpActivity, whose contact dialog starts a CALL intent.
		click(find, R.id.tv_right);
		Activity help = next(find);
		assertTrue(help instanceof HelpActivity);
		click(help, R.id.ll_contact);
		// The latest dialog is the one the contact row just opened.
		ContactUsDialog contact = (ContactUsDialog) ShadowDialog.getLatestDialog();
		contact.findViewById(R.id.tv_confirm).performClick();
		Intent call = nextIntent(help);
		assertEquals("android.intent.action.CALL", call.getAction());
		assertEquals("tel:13000000000", call.getDataString());

		// Recovery continues on the FindPasswordActivtiy instance, which stayed open under the
		// help screen.
		String code = smsCode(find, "18112340000");
		type(find, R.id.et_idemtifyNumber, code);
		click(find, R.id.tv_nextStep);
		Activity reset = next(find);
		assertTrue(reset instanceof ResetPasswordActivtiy);
		// 15 characters: ResetPasswordActivtiy allows 6-20, and so does the login screen now
		type(reset, R.id.et_firstPassword, "newPassword2024");
		type(reset, R.id.et_secondPassword, "newPassword2024");
		click(reset, R.id.tv_confirm);
		Activity filled = next(reset);
		assertTrue(filled instanceof LoginActivity);
		assertEquals("18112340000", text(filled, R.id.et_phoneNumber));
		click(filled, R.id.tv_login);
		assertTrue(next(filled) instanceof MainActivityStudent);
		// Logging in from the filled form stores the new password.
		assertEquals("newPassword2024", pref("password"));

		LoginActivity old = start(LoginActivity.class);
		type(old, R.id.et_phoneNumber, "18112340000");
		type(old, R.id.et_password, "stud18");
		click(old, R.id.tv_login);
		// The old password is now refused by the server.
		await(() -> "密码错误".equals(toast()));
	}

	/** From the student map through the avatar and the profile to the phone row; returns ResetPhoneNumberActivity. */
	private Activity phoneRow(Activity map, String name) throws Exception {
		click(map, R.id.avatar);
		Activity person = next(map);
		assertTrue(person instanceof PersonMyActivity);
		// The profile name loads asynchronously, so the test waits for the expected one before
		// going on.
		await(() -> name.equals(text(person, R.id.tv_name)));
		click(person, R.id.rl_info);
		Activity edit = next(person);
		assertTrue(edit instanceof StudentInfoEditActivity);
		click(edit, R.id.rl_phone);
		Activity reset = next(edit);
		assertTrue(reset instanceof ResetPhoneNumberActivity);
		return reset;
	}

	@Test
	public void studentChangesPhoneAndLogsInWithTheNewNumber() throws Exception {
		// The new number goes through SMS verification, then login reopens with it filled in while
		// the password stays the same.
		Activity reset = phoneRow(signIn("13900000001", "stud01"), "小明");
		String code = smsCode(reset, "13800000123");
		type(reset, R.id.et_idemtifyNumber, code);
		click(reset, R.id.tv_nextStep);
		Activity filled = next(reset);
		assertTrue(filled instanceof LoginActivity);
		assertEquals("13800000123", text(filled, R.id.et_phoneNumber));
		type(filled, R.id.et_password, "stud01");
		click(filled, R.id.tv_login);
		assertTrue(next(filled) instanceof MainActivityStudent);
		// The stored user name follows the new phone number.
		assertEquals("13800000123", pref("userName"));
	}

	@Test
	public void qqStudentWithoutPasswordSetsOneAfterBindingAPhone() throws Exception {
		qqAccount();
		// The otherRegist extra puts RegistActivity on the social sign-in path.
		Intent fromLogin = new Intent().putExtra("otherRegist", "otherRegist");
		Activity regist = start(RegistActivity.class, fromLogin);
		click(regist, R.id.iv_qqlogin);
		// The QQ account signs in as a student without a password, so its profile shows the QQ
		// nickname.
		Activity reset = phoneRow(next(regist), "QQ同学");
		type(reset, R.id.et_phoneNumber, "13800000456");
		click(reset, R.id.tv_nextStep);
		// Without a code, the next step is refused at once with a toast.
		assertEquals("请输入正确的验证码", toast());
		String code = smsCode(reset, "13800000456");
		type(reset, R.id.et_idemtifyNumber, code);
		click(reset, R.id.tv_nextStep);
		Activity set = next(reset);
		assertTrue(set instanceof SetPasswordActivtiy);
		// isbandmobile tells SetPasswordActivtiy it is completing a phone binding.
		assertTrue(set.getIntent().getBooleanExtra("isbandmobile", false));
		type(set, R.id.et_firstPassword, "qqpass99");
		type(set, R.id.et_secondPassword, "qqpass99");
		click(set, R.id.tv_confirm);
		Activity filled = next(set);
		assertEquals("qqpass99", text(filled, R.id.et_password));
		click(filled, R.id.tv_login);
		assertTrue(next(filled) instanceof MainActivityStudent);
		// After binding, the phone number becomes the login name.
		assertEquals("13800000456", pref("userName"));
	}

	@Test
	public void qqLoginOpensRegistrationForANewAccountThenLogsIn() throws Exception {
		qqAccount();
		LoginActivity login = start(LoginActivity.class);
		click(login, R.id.iv_qqlogin);
		Activity regist = next(login); // social_user_login_new answered 1001
		assertTrue(regist instanceof RegistActivity);
		assertEquals("otherRegist", regist.getIntent().getStringExtra("otherRegist"));
		// The login screen saved the QQ openid in the "savemsg" preferences before handing over.
		assertEquals("QQOPENID0001",
				regist.getSharedPreferences("savemsg", 0).getString("openid", null));

		// the QQ session saved by the login screen is valid: the first tap signs out of QQ
		click(regist, R.id.iv_qqlogin);
		// settle lets pending work finish before the test checks that nothing was started.
		settle();
		assertNull(nextIntent(regist));
		click(regist, R.id.iv_qqlogin);
		Activity map = next(regist); // get_userinfo with user_type 1
		assertTrue(map instanceof MainActivityStudent);
		// The avatar taken from QQ comes back as a server upload path.
		assertTrue(map.getIntent().getStringExtra("avatarPath").startsWith("upload/avatar/"));
		assertEquals("QQ同学", pref("userName"));
		assertEquals("1", pref("user_type"));
		assertEquals("1000", session(pref("cookie")));

		// A fresh login screen repeats the sign-out, sign-in pair and must reach the same account,
		// shown by the identical avatar path.
		LoginActivity again = start(LoginActivity.class);
		click(again, R.id.iv_qqlogin);
		settle();
		click(again, R.id.iv_qqlogin);
		Activity map2 = next(again);
		assertTrue(map2 instanceof MainActivityStudent);
		assertEquals(map.getIntent().getStringExtra("avatarPath"), map2.getIntent().getStringExtra("avatarPath"));
	}

	@Test
	public void qqSessionSavedAMinuteAgoHasRunOut() throws Exception {
		qqAccount();
		// An expiry a minute in the past makes the saved QQ session stale.
		RuntimeEnvironment.getApplication().getSharedPreferences("savemsg", 0).edit().putString("token", "qqtoken")
				.putString("openid", "QQOPENID0001")
				.putString("expires", String.valueOf(System.currentTimeMillis() - 60000)).commit();
		Activity regist = start(RegistActivity.class, new Intent().putExtra("otherRegist", "otherRegist"));
		click(regist, R.id.iv_qqlogin); // signs in to QQ, not out
		// So one tap is enough to reach the student home.
		assertTrue(next(regist) instanceof MainActivityStudent);
	}

	@Test
	public void weChatRegistrationKeepsTheGender() throws Exception {
		WxUserInfo wx = new WxUserInfo();
		wx.openid = "WXOPENID0001";
		wx.nickname = "微信同学";
		wx.sex = 1; // WeChat's code for male
		wx.headimgurl = "http://wx.example/head.png";
		App.wxUserInfo = wx; // as WeChat's answer leaves it
		try {
			// Built through a controller so the test can pause and resume it, as when returning
			// from WeChat.
			ActivityController<RegistActivity> regist = Robolectric.buildActivity(RegistActivity.class, new Intent())
					.setup();
			click(regist.get(), R.id.iv_wechatlogin);
			regist.pause().resume(); // back from WeChat
			answered();
			assertTrue(next(regist.get()) instanceof MainActivityStudent);
			// Logging in again by openid gives a cookie to fetch the profile stored at
			// registration.
			String cookie = callOk(null, "user?f=social_user_login_new", "openid", "WXOPENID0001").getString("cookie");
			// WeChat's sex 1 must be saved as "男".
			assertEquals("男", callOk(cookie, "resource?f=get_myprofile").getJSONObject("data").getString("sex"));
		} finally {
			// Cleared in finally so the static WeChat data does not carry into other tests.
			App.wxUserInfo = null;
		}
	}

	@Test
	public void weChatLoginAndRegistrationAskToInstallWeChat() throws Exception {
		// With WeChat not installed, both screens show the install prompt and open nothing.
		LoginActivity login = start(LoginActivity.class);
		click(login, R.id.iv_wechatlogin);
		assertEquals("请先安装最新版微信客户端", toast());
		RegistActivity regist = start(RegistActivity.class);
		click(regist, R.id.iv_wechatlogin);
		assertEquals("请先安装最新版微信客户端", toast());
		assertNull(nextIntent(regist));

		// WeChat calls <package>.wxapi.WXEntryActivity
		ComponentName entry = new ComponentName(regist, regist.getPackageName() + ".wxapi.WXEntryActivity");
		// The manifest alias must target WXEntryActivity and be exported so WeChat can start it.
		ActivityInfo info = regist.getPackageManager().getActivityInfo(entry, 0);
		assertEquals(WXEntryActivity.class.getName(), info.targetActivity);
		assertTrue(info.exported);
		// Starting through the alias shows a screen containing fl_pengYou.
		assertNotNull(start(WXEntryActivity.class, new Intent().setComponent(entry)).findViewById(R.id.fl_pengYou));
	}

	/** Taps the logout view, confirms, and returns the login screen that follows. */
	private Activity logout(Activity settings, int button) throws Exception {
		click(settings, button);
		// Logout asks for confirmation in an AlertDialog, and the positive button confirms it.
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定退出登录吗？", shadowOf(confirm).getMessage());
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		return next(settings);
	}

	@Test
	public void studentLogsOutFromTheSettings() throws Exception {
		signIn("13900000001", "stud01");
		String cookie = pref("cookie");
		Activity login = logout(start(SettingActivity.class), R.id.btn_exit);
		assertTrue(login instanceof LoginActivity);
		// Name, password and type are cleared to "" while the cookie is removed, so pref returns
		// null only for the cookie.
		assertEquals("", pref("userName"));
		assertEquals("", pref("password"));
		assertEquals("", pref("user_type"));
		assertNull(pref("cookie"));
		// The old cookie is also signed out on the server.
		assertEquals("3333", session(cookie));
	}

	@Test
	public void teacherLogsOutFromTheSystemSettings() throws Exception {
		signIn("13700000001", "teach01");
		String cookie = pref("cookie");
		Activity login = logout(start(TeacherSystemSettingActivity.class), R.id.tv_logout);
		assertTrue(login instanceof LoginActivity);
		assertEquals("", pref("userName"));
		// The teacher's certificate flag is removed outright rather than cleared to "".
		assertNull(pref("is_certificate"));
		assertEquals("3333", session(cookie));
	}
}
