/*
 * Shows the login screen and signs the user in one of three ways: phone number and password, QQ
 * through the Tencent SDK, or WeChat through WXManager. Password login checks the input locally
 * and then posts it to the login endpoint. QQ login restores the token saved in "savemsg", runs
 * the SDK login, and saves the new token; it then fetches the QQ profile and sends it to
 * otherToLogin. WeChat login clears islogig and sends an auth request, and onResume later posts
 * App.wxUserInfo. Both login responses route user_type "1" to the student home and "2" to the
 * teacher home.
 */
package com.melvebex.quanyoujiajiao.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.VolleyError;
import com.melvebex.quanyoujiajiao.R;
import com.melvebex.quanyoujiajiao.activity.student.MainActivityStudent;
import com.melvebex.quanyoujiajiao.activity.teacher.MainActivityTeacher;
import com.melvebex.quanyoujiajiao.activity.teacher.MyCashActivity;
import com.melvebex.quanyoujiajiao.bean.OtherLogin;
import com.melvebex.quanyoujiajiao.global.App;
import com.melvebex.quanyoujiajiao.net.NetWorkUtils;
import com.melvebex.quanyoujiajiao.net.StatusUtils;
import com.melvebex.quanyoujiajiao.otherlogin.WXManager;
import com.melvebex.quanyoujiajiao.utils.ClickUtils;
import com.melvebex.quanyoujiajiao.utils.GsonUtils;
import com.melvebex.quanyoujiajiao.utils.PrefUtils;
import com.melvebex.quanyoujiajiao.utils.UiUtils;
import com.tencent.connect.UserInfo;
import com.tencent.connect.auth.QQAuth;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements OnClickListener {

	private ImageView iv_back;
	private EditText et_phoneNumber;
	private EditText et_password;
	private TextView tv_right;
	private TextView tv_forgetPassword;
	private Button tv_login;
	private ImageView iv_qqlogin;
	private ImageView iv_wechatlogin;
	TextView tv_quanyou;

	private Context context;

	/**
	 * Tencent SDK handle, created once in init and seeded with the saved token; session checks,
	 * login, logout and the profile request all go through it.
	 */
	private Tencent mTencent;
	/** 用户信息 */
	private UserInfo mInfo;
	public static QQAuth mQQAuth;
	/** Appid */
	public static String mAppid;
	private Context ctxContext;
	/**
	 * Remaining QQ token life in seconds, as a string for setAccessToken; it stays "-1" when no
	 * expiry was saved.
	 */
	private String expire = "-1";
	long exitTime = 0L;

	@Override
	public void actrueLoadData() {
		getDataSuccess();
	}

	@Override
	public View actrueCreateSuccessView() {
		return UiUtils.inflateView(R.layout.activity_login);
	}

	@Override
	public void init() {
		// 用于判断从微信获取的用户信息，第一次进来的时候不存在
		islogig = true;
		context = this;
		ctxContext = context.getApplicationContext();
		mAppid = App.QQAPPID;
		// The saved values live in the "savemsg" preferences written by saveshuju, so a QQ session
		// from an earlier run can be reused.
		if (mTencent == null) {
			mTencent = Tencent.createInstance(mAppid, this);
			SharedPreferences spf = getSharedPreferences("savemsg",
					Context.MODE_PRIVATE);
			String savedExpires = spf.getString("expires", "-1");
			// The stored expiry is an absolute time in milliseconds, converted here to seconds
			// left: a value 7,200,000 ms past now gives expire "7200".
			if (!savedExpires.equals("-1")) {
				expire = (Long.parseLong(savedExpires) - System.currentTimeMillis())
						/ 1000 + "";
			}
			mTencent.setAccessToken(spf.getString("token", " "), expire);
			mTencent.setOpenId(spf.getString("openid", ""));
		}
		App.getInstance().addActivity(this);
		ClickUtils.back(this);
		initView();
		initTitleBar();
		initOnclickListener();
		initData();
	}

	/**
	 * Prefills the fields from the "phoneNumber" and "password" extras; when an extra is absent,
	 * setText(null) leaves that field empty.
	 */
	private void initData() {
		Intent in = getIntent();
		String phoneNumber = in.getStringExtra("phoneNumber");
		String password = in.getStringExtra("password");
		et_phoneNumber.setText(phoneNumber);
		et_password.setText(password);
	}

	private void initTitleBar() {
		tv_right.setBackgroundResource(R.drawable.zhuce);
		TextView tv_middle = (TextView) findViewById(R.id.tv_middle);
		tv_middle.setText("登录");
	}

	private void initOnclickListener() {
		tv_right.setOnClickListener(this);
		tv_forgetPassword.setOnClickListener(this);
		tv_login.setOnClickListener(this);
		iv_qqlogin.setOnClickListener(this);
		iv_wechatlogin.setOnClickListener(this);
		tv_quanyou.setOnClickListener(this);
	}

	private void initView() {
		tv_quanyou = (TextView) findViewById(R.id.tv_quanyou);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		et_phoneNumber = (EditText) findViewById(R.id.et_phoneNumber);
		et_password = (EditText) findViewById(R.id.et_password);
		tv_right = (TextView) findViewById(R.id.tv_right);
		tv_forgetPassword = (TextView) findViewById(R.id.tv_forgetPassword);
		tv_login = (Button) findViewById(R.id.tv_login);
		LinearLayout ll_temp = (LinearLayout) findViewById(R.id.ll_temp);
		// Tapping ll_temp closes the screen.
		ll_temp.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		iv_qqlogin = (ImageView) findViewById(R.id.iv_qqlogin);
		iv_wechatlogin = (ImageView) findViewById(R.id.iv_wechatlogin);
	}

	/**
	 * Routes every registered view to its action; ids without a case are ignored.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_login:// 登录
			login();
			break;
		case R.id.tv_right:// 注册
			Intent intent = new Intent(UiUtils.getContext(),
					RegistActivity.class);
			startActivity(intent);
			break;
		case R.id.tv_forgetPassword:// 忘记密码
			Intent findPasswordIntent = new Intent(UiUtils.getContext(),
					FindPasswordActivtiy.class);
			startActivity(findPasswordIntent);
			break;
		case R.id.tv_quanyou:
			// tv_quanyou opens MyCashActivity.
			Intent gooutIntent =new Intent(this,MyCashActivity.class);
			startActivity(gooutIntent);
			break;
		case R.id.iv_qqlogin:// qq登录
			onClickLogin();
			break;
		case R.id.iv_wechatlogin:// 微信登录
			PrefUtils.putBoolean(this, "WXE", true);
			// Clearing islogig lets onResume, once the user is back from WeChat, post
			// App.wxUserInfo to the server.
			islogig = false;
			sendWxAuthRequest();
			break;

		default:
			break;
		}
	}

	/**
	 * 实现QQ 的点击事件
	 * 
	 */
	private void onClickLogin() {
		// This acts as a toggle: with no valid session it starts QQ login and reports to
		// loginListener, and with a valid session a tap logs out instead.
		if (!mTencent.isSessionValid()) {
			mTencent.login(this, "all", loginListener);
			Log.d("SDKQQAgentPref", "FirstLaunch_SDK:"
					+ SystemClock.elapsedRealtime());
		} else {
			//如何已经登录，那就需要注销
			mTencent.logout(this);
		}
	}

	/**
	 * Reached through BaseUiListener only for a non-empty JSON result; it stores the token and
	 * then requests the QQ profile.
	 */
	IUiListener loginListener = new BaseUiListener() {
		@Override
		protected void doComplete(JSONObject values) {
			initOpenidAndToken(values);
			updateUserInfo();
		}
	};

	/**
	 * 在腾讯网里面获取，用户重新登陆腾讯网站的 令牌 TOKEN
	 * 
	 * @param jsonObject
	 */
	public void initOpenidAndToken(JSONObject jsonObject) {
		// Reads access_token, expires_in (seconds) and openid; if any key is missing or expires_in
		// is not a number, the exception is swallowed and nothing is saved or set.
		try {
			String token = jsonObject.getString("access_token");
			String expires = jsonObject.getString("expires_in");
			String openId = jsonObject.getString("openid");
			// Turns relative seconds into an absolute millisecond time for storage: expires_in
			// "7200" becomes now + 7,200,000, which init later turns back into seconds left.
			String expiresAt = "" + (System.currentTimeMillis() + Long.parseLong(expires) * 1000);
			// 保存到本地
			saveshuju(token, expiresAt, openId);
			// Preferences are written even if a value is empty, but the live SDK session is
			// updated only when all three are non-empty.
			if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires) && !TextUtils.isEmpty(openId)) {
				mTencent.setAccessToken(token, expires);
				mTencent.setOpenId(openId);
			}
		} catch(Exception e) {
		}
	}

	/**
	 * 将获取的TOKEN  保存在 SharedPreferences 里面
	 * @param token 令牌
	 * @param expires 过期时间
	 * @param openid 哪一个人
	 */
	void saveshuju(String token, String expires, String openid) {

		// Uses the same file and keys that init reads; commit writes synchronously before
		// returning.
		SharedPreferences spf = getSharedPreferences("savemsg",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor edt = spf.edit();
		edt.putString("token", token);
		edt.putString("expires", expires);
		edt.putString("openid", openid);
		edt.commit();
	}

	/**
	 * Fetches the QQ profile only while the SDK session is valid; otherwise nothing happens and no
	 * server login is made.
	 */
	private void updateUserInfo() {
		if (mTencent != null && mTencent.isSessionValid()) {
			class BaseUIListener implements IUiListener {
				private String mScope;

				public BaseUIListener(String mScope) {
					this.mScope = mScope;
				}

				@Override
				public void onError(UiError e) {
				}

				@Override
				public void onComplete(Object response) {
					// A null or empty response ends the flow silently, and so do onError and
					// onCancel.
					if (response == null || response.toString().length() == 0) {
						return;
					}
					// The profile is stored on App and then read back through App.qqUserInfo to
					// build the server parameters.
					App.getInstance().setQqUserInfo((JSONObject) response);
						// 向服务器传递信息
						HashMap<String, String> params = new HashMap<String, String>();
						try {
							params.put("openid", mTencent.getOpenId());
							params.put("user_name",
									App.qqUserInfo.getString("nickname"));
							// Backslashes are stripped from the figureurl_qq_2 avatar URL before
							// it is sent.
							params.put("avatar", App.qqUserInfo.getString(
									"figureurl_qq_2").replace("\\", ""));
							params.put("sex",
									App.qqUserInfo.getString("gender"));
							// The birthday sent is always this fixed string, for both QQ and
							// WeChat.
							params.put("birthday", "1999-01-09");
							System.out.println("qq登录============");
							
							otherToLogin(params);
						} catch (JSONException e) {
							e.printStackTrace();
						}

					
				}

				@Override
				public void onCancel() {
				}
			}
			// A UserInfo request built from the current QQ token delivers its JSON profile to the
			// listener above.
			IUiListener listener = new BaseUIListener("get_simple_userinfo");
			mInfo = new UserInfo(this, mTencent.getQQToken());
			mInfo.getUserInfo(listener);

		}

	}

	/**
	 * 集成QQ 时 弹出接口信息
	 * 
	 * @param context 程序的上下文
	 * @param msg 消息内容
	 * @param title 标题
	 */
	public static final void showResultDialog(Context context, String msg,
			String title) {
		// Commas become line breaks so each field shows on its own line; a null message shows no
		// dialog.
		if (msg != null) {
			msg = msg.replace(",", "\n");
			Log.d("Util", msg);
			new AlertDialog.Builder(context).setTitle(title).setMessage(msg)
					.setNegativeButton("知道了", null).create().show();
		}
	}

	/**
	 * Checks a Tencent SDK result before handing it on: null or empty JSON shows a "登录失败" dialog,
	 * and anything else goes to doComplete.
	 */
	private class BaseUiListener implements IUiListener {

		@Override
		public void onComplete(Object response) {
			if (null == response) {
				showResultDialog(LoginActivity.this, "返回为空", "登录失败");
				return;
			}
			JSONObject jsonResponse = (JSONObject) response;
			if (null != jsonResponse && jsonResponse.length() == 0) {
				showResultDialog(LoginActivity.this, "返回为空", "登录失败");
				return;
			}
			doComplete((JSONObject) response);
		}

		/**
		 * Hook for subclasses; it does nothing here, and loginListener overrides it.
		 */
		protected void doComplete(JSONObject values) {

		}

		@Override
		public void onError(UiError e) {
		}

		@Override
		public void onCancel() {
		}
	}

	/**
	 * 微信登录
	 * 
	 */
	private void sendWxAuthRequest() {
		// Without the WeChat app installed, a toast asks the user to install it and no request is
		// sent.
		if (WXManager.instance().isWXAppInstalled()) {
			// send auth request to weixin
			final SendAuth.Req req = new SendAuth.Req();
			// snsapi_userinfo asks for profile access, which supplies the nickname, avatar and sex
			// posted later.
			req.scope = "snsapi_userinfo";
			req.state = "wechat_sdk_demo";
			WXManager.instance().sendReq(req);
		} else {
			Toast.makeText(this, "请先安装最新版微信客户端", Toast.LENGTH_SHORT).show();
		}
	}

	private boolean islogig;

	@Override
	public void onResume() {
		// When the user comes back from WeChat auth, a present App.wxUserInfo is posted to the
		// server only while islogig is false, so a normal return to this screen does not repeat
		// the login.
		super.onResume();
		// 从微信获取的用户的 登录信息
		if (App.wxUserInfo != null && islogig == false) {
			// 向服务器传递信息
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("openid", App.wxUserInfo.openid);
			params.put("user_name", App.wxUserInfo.nickname);
			Log.i("login", "params" + App.wxUserInfo.nickname);
			params.put("avatar", App.wxUserInfo.headimgurl);
			String sex = "";
			// WeChat sex codes map 1 to 男 and 2 to 女; any other value sends an empty string.
			if (App.wxUserInfo.sex == 1) {
				sex = "男";
			} else if (App.wxUserInfo.sex == 2) {
				sex = "女";
			}
			params.put("sex", sex);
			params.put("birthday", "1999-01-09");
			params.put("device_id", App.registrationID);
			System.out.println("微信登录============");
			
			otherToLogin(params);
		}
		System.out.println("App.wxUserInfo============" + App.wxUserInfo);
	}

	/**
	 * Builds the same WeChat parameters as onResume but skips the islogig check, so each call
	 * posts whenever App.wxUserInfo is set.
	 */
	public void weixinlog() {

		// 从微信获取的用户的 登录信息
		if (App.wxUserInfo != null) {
			// 向服务器传递信息
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("openid", App.wxUserInfo.openid);
			params.put("user_name", App.wxUserInfo.nickname);
			Log.i("login", "params" + App.wxUserInfo.nickname);
			params.put("avatar", App.wxUserInfo.headimgurl);
			String sex = "";
			if (App.wxUserInfo.sex == 1) {
				sex = "男";
			} else if (App.wxUserInfo.sex == 2) {
				sex = "女";
			}
			params.put("sex", sex);
			params.put("birthday", "1999-01-09");
			params.put("device_id", App.registrationID);
			System.out.println("微信登录============");
			
			otherToLogin(params);
		}
		System.out.println("App.wxUserInfo============" + App.wxUserInfo);
	}

	/**
	 * 
	 * @param params 第三方登录的用户信息
	 */
	private void otherToLogin(HashMap<String, String> params) {
		// Shared server step for QQ and WeChat; the result chooses between opening a home screen,
		// opening registration (status "1001"), or showing the server's msg.
		String url = "https://tutoring.example/user?f=social_user_login_new";
		NetWorkUtils.requestJsonObject(Method.POST, url,
				new NetWorkUtils.OnJsonObjectFinishListener() {

					@Override
					public void onSuccess(JSONObject result) {
						try {
							if (StatusUtils.SUCCESS.equals(result.getString("status"))) {
								JSONObject data = result.getJSONObject("data");
								OtherLogin otherinfo = GsonUtils.jsonToBean(
										data.toString(), OtherLogin.class);

								// The name, type and avatar come from the user object in the data
								// returned by the server, not from the social profile that was
								// sent.
								String user_name = otherinfo.getUser()
										.getUser_name();

								String user_type = otherinfo.getUser()
										.getUser_type();

								String avatar = otherinfo.getUser().getAvatar();
								PrefUtils.putString(UiUtils.getContext(), "userName",
										user_name);
								PrefUtils.putString(UiUtils.getContext(),"user_type",user_type);
								
								// Student and teacher homes receive the avatar under different
								// extra keys, "avatarPath" and "avatar"; any other user_type opens
								// nothing and leaves this screen open.
								if ("1".equals(user_type)) {
									System.out.println("注册成功：" + user_type);
									Intent intent = new Intent(LoginActivity.this,
											MainActivityStudent.class);
									intent.putExtra("avatarPath", avatar);
									intent.putExtra("user_name", user_name);
									intent.putExtra("user_type", user_type);
									startActivity(intent);
									finish();
								} else if ("2".equals(user_type)) {
									System.out.println("注册成功：" + user_type);
									Intent intent = new Intent(LoginActivity.this,
											MainActivityTeacher.class);
									intent.putExtra("avatar", avatar);
									intent.putExtra("user_name", user_name);
									intent.putExtra("user_type", user_type);
									startActivity(intent);
									finish();
								}
								// islogig is reset after a successful response, even with an
								// unknown user_type, so later onResume calls do not post the
								// WeChat profile again.
								islogig = true;
							} else if ("1001".equals(result.getString("status"))) {
								// 如果返回码是1001，则跳转到注册修改信息页面
								Intent intent = new Intent(LoginActivity.this,
										RegistActivity.class);
								// Status 1001 opens RegistActivity flagged with "otherRegist" and
								// keeps this screen on the back stack.
								intent.putExtra("otherRegist", "otherRegist");
								startActivity(intent);
							} else {
								Toast.makeText(LoginActivity.this,
										result.getString("msg"),
										Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure(VolleyError error) {
						// Network failures show only a toast; islogig is not reset.
						UiUtils.showToast("请检查您的网络");

					}
				}, params, "WECHAT_LOGIN", this,false);

	}

	/**
	 * 登录方法
	 */
	private void login() {
		// Validates in order: empty or malformed phone, empty password, then password pattern. The
		// first failure shows a toast and nothing is sent.
		String phoneNumber = et_phoneNumber.getText().toString();
		String password = et_password.getText().toString();
		if (TextUtils.isEmpty(phoneNumber)) {
			UiUtils.showToast("请输入正确的手机号码");
			return;
		}
		if (!isMobile(phoneNumber)) {
			UiUtils.showToast("请输入正确的手机号码");
			return;
		}
		if (TextUtils.isEmpty(password) && TextUtils.isEmpty(password)) {
			UiUtils.showToast("请输入密码");
			return;
		}
		// matches() tests the whole string, so the password must be 6 to 20 ASCII letters or
		// digits: "abc12" (5 characters) and "abc_123" both fail.
		String regex = "^[a-zA-Z0-9]{6,20}";
		if (!password.matches(regex)) {
			UiUtils.showToast("请输入6~20位数字或字母");
			return;
		}
		// 向服务器传递登录信息
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("mobile", phoneNumber);
		map.put("password", password);
		// device_id comes from App.registrationID and goes with the phone number and password.
		map.put("device_id", App.registrationID);

		String url = "https://tutoring.example/user?f=login";
		NetWorkUtils.requestJsonObject(Method.POST, url,
				new NetWorkUtils.OnJsonObjectFinishListener() {

					@Override
					public void onSuccess(JSONObject result) {
						try {
							if (StatusUtils.SUCCESS.equals(result.getString("status"))) {
								// The user type is read from data.user; "1" opens the student home
								// with the avatar URL, and "2" opens the teacher home.
								JSONObject user = result.getJSONObject("data").getJSONObject("user");
								String user_type = user.getString("user_type");
								if ("1".equals(user_type)) {
									Intent intent = new Intent(UiUtils
											.getContext(),
											MainActivityStudent.class);
									String avatarPath = user
											.getString("avatar");
									intent.putExtra("avatarPath", avatarPath);
									startActivity(intent);
									App.getInstance().activityexit();
								} else if ("2".equals(user_type)) {
									Intent intent = new Intent(UiUtils
											.getContext(),
											MainActivityTeacher.class);
									// Only teacher accounts store is_certificate in preferences.
									String isCertificate = user.getString("is_certificate");
									PrefUtils.putString(UiUtils.getContext(), "is_certificate", isCertificate);
									startActivity(intent);
									App.getInstance().activityexit();
								}
								// Phone number, password and type are saved for any successful
								// status, including an unknown user_type, and the screen is then
								// finished.
								PrefUtils.putString(UiUtils.getContext(),
										"userName", phoneNumber);
								PrefUtils.putString(UiUtils.getContext(),
										"password", password);
								PrefUtils.putString(UiUtils.getContext(),
										"user_type", user_type);
								finish();
							} else {
								UiUtils.showToast(result.getString("msg"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure(VolleyError error) {
						UiUtils.showToast("请检查您的网络");
					}
				}, map, "login", this,true);
	}

	/**
	 * 验证手机号码格式是否正确
	 * 
	 * @param str
	 *            需要验证的字符串
	 * @return 格式正确返回true，否则返回false
	 */
	private boolean isMobile(String str) {
		// Requires exactly 11 digits starting with 13, 14, 15, 17 or 18; a number starting with 16
		// or 19 is rejected.
		String regex = "^(13[0-9]|15[0-9]|18[0123456789]|14[0-9]|17[0-9])[0-9]{8}$";
		return str.matches(regex);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels pending requests tagged "login" so their callbacks are not delivered after the
		// screen is gone.
		App.getRequestQueen().cancelAll("login");
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Passes the activity result to the Tencent SDK with loginListener, so the QQ login result
		// reaches BaseUiListener.
		if (requestCode == 11101 || resultCode == RESULT_OK) {
			Tencent.onActivityResultData(requestCode, resultCode, data, loginListener);
		}
		super.onActivityResult(requestCode, resultCode, data);
	};
}
