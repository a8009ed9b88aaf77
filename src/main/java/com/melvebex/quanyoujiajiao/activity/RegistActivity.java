/*
 * Registers a student or teacher account by one of two paths. The phone path checks the number,
 * asks the server to send a code with a 60-second resend countdown, verifies the code, then opens
 * SetPasswordActivtiy. The QQ and WeChat path gets the user's profile from the SDK and posts it to
 * the server with otherToLogin, which opens the student or teacher main screen according to the
 * returned user_type. Both paths read the shared isStudent toggle. QQ tokens persist in the
 * "savemsg" preferences between initOpenidAndToken and init, and network requests carry tags that
 * onDestroy cancels.
 */
package com.melvebex.quanyoujiajiao.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.melvebex.quanyoujiajiao.R;
import com.melvebex.quanyoujiajiao.activity.student.MainActivityStudent;
import com.melvebex.quanyoujiajiao.activity.teacher.MainActivityTeacher;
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

public class RegistActivity extends BaseActivity implements View.OnClickListener {
	private TextView tv_student;
	private TextView tv_teacher;
	private EditText et_phoneNumber;
	private EditText et_idemtifyNumber;
	private TextView tv_agree;
	private TextView tv_nextStep;
	private ImageView iv_agree;
	private TextView tv_get_identifyNumber;
	/**
	 * True selects student; sent as user_type "1" (else "2") on third-party login and passed as
	 * the isStudent extra to the password screen.
	 */
	private boolean isStudent = true;// 判断家长和老师
	/**
	 * Starts true; toggled by tapping iv_agree, and checkScode refuses to proceed while it is
	 * false.
	 */
	private boolean isAgreeProtocol = true;// 判断是否同意用户协议
	/**
	 * Guards showTimming so a second successful code request cannot start an overlapping
	 * countdown.
	 */
	private boolean isGettingCode = false;
	// QQ登录部分声明
	private Tencent mTencent;
	private UserInfo mInfo;
	public static QQAuth mQQAuth;
	public static String mAppid;
	private ImageView iv_qqlogin;
	private ImageView iv_wechatlogin;
	/**
	 * Set only by the WeChat button; onResume posts the WeChat profile only while this is true.
	 */
	private boolean isweichart_regist;

	private LinearLayout ll_phoneCode;
	private LinearLayout ll_mobile;

	/**
	 * Launch extra; when it equals "otherRegist", init hides the phone and code rows and the
	 * next-step button.
	 */
	private String otherRegist;
	/**
	 * Stays "-1" unless init finds a stored expiry time, in which case it becomes the remaining
	 * seconds.
	 */
	private String expire = "-1";

	// 获取授权后的结果，对token进行保存
	public void initOpenidAndToken(JSONObject jsonObject) {
		try {
			// getString throws JSONException on a missing key; the catch below then skips saving
			// and the SDK setters.
			String token = jsonObject.getString("access_token");
			String expires = jsonObject.getString("expires_in");
			String openId = jsonObject.getString("openid");

			// 获取token过期时间
			long timeMillis = System.currentTimeMillis();
			// Converts the relative lifetime in seconds to an absolute epoch-millisecond deadline,
			// e.g. now=1,000,000 and expires "7200" gives 1,000,000+7,200,000 = "8200000".
			String authTime = timeMillis + Long.parseLong(expires) * 1000 + "";
			// Saved before the emptiness check, so empty values are still written to preferences.
			saveshuju(token, authTime, openId);
			if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires) && !TextUtils.isEmpty(openId)) {
				mTencent.setAccessToken(token, expires);
				mTencent.setOpenId(openId);
			}
		} catch (Exception e) {
			System.out.println("qq初始化失败");
		}

	}

	void saveshuju(String token, String expires, String openid) {
		// Same "savemsg" file and keys that init reads to restore the QQ session on the next
		// launch.
		SharedPreferences sp = getSharedPreferences("savemsg", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		edit.putString("token", token);
		edit.putString("expires", expires);
		edit.putString("openid", openid);
		edit.commit();
	}

	// 授权登录后的回调方法
	private class BaseUiListener implements IUiListener {
		@Override
		public void onComplete(Object response) {
			// A null or empty JSON reply shows a failure dialog; only non-empty replies reach
			// doComplete.
			if (null == response) {
				showResultDialog(RegistActivity.this, "返回为空", "登录失败");
				return;
			}
			// Assumes the SDK delivers a JSONObject; any other type would throw ClassCastException
			// here.
			JSONObject jsonResponse = (JSONObject) response;
			if (null != jsonResponse && jsonResponse.length() == 0) {
				showResultDialog(RegistActivity.this, "返回为空", "登录失败");
				return;
			}
			doComplete((JSONObject) response);
		}

		/**
		 * Empty hook; loginListener overrides it to store the token and fetch the profile.
		 */
		protected void doComplete(JSONObject values) {

		}

		@Override
		public void onError(UiError e) {

		}

		@Override
		public void onCancel() {
		}
	};

	@Override
	public void actrueLoadData() {// 联网请求后在该方法中更新UI
		// Makes no network call here and only delegates to getDataSuccess.
		getDataSuccess();

	}

	@Override
	public View actrueCreateSuccessView() {
		return UiUtils.inflateView(R.layout.activity_regist);
	}

	@Override
	public void init() {// 初始化
		// Reset on each init so a WeChat profile is only posted after the WeChat button is tapped
		// on this screen.
		isweichart_regist = false;
		otherRegist = getIntent().getStringExtra("otherRegist");
		// 初始化QQ
		mAppid = App.QQAPPID;
		// Creates the QQ instance once and restores any saved session from "savemsg".
		if (mTencent == null) {
			mTencent = Tencent.createInstance(mAppid, this);
			SharedPreferences sp = getSharedPreferences("savemsg", MODE_PRIVATE);
			String expnum = sp.getString("expires", "-1");
			if (!expnum.equals("-1")) {
				// Turns the stored deadline back into remaining seconds, e.g. deadline
				// now+3,600,000 ms gives "3600"; a past deadline gives a negative value.
				long endTime = (Long.parseLong(expnum) - System.currentTimeMillis()) / 1000;
				expire = "" + endTime;
			}
			// Defaults to a single space when no token has been saved.
			String token = sp.getString("token", " ");
			mTencent.setAccessToken(token, expire);
			mTencent.setOpenId(sp.getString("openid", ""));
		}

		App.getInstance().addActivity(this);
		ClickUtils.back(this);
		// 初始化标题栏
		initTitleBar();
		// 初始化View
		initView();

		// 点击事件
		initOnclickListener();

		// Third-party-only mode leaves the QQ and WeChat icons as the only way to register.
		if ("otherRegist".equals(otherRegist)) {
			ll_phoneCode.setVisibility(View.INVISIBLE);
			ll_mobile.setVisibility(View.INVISIBLE);
			tv_nextStep.setVisibility(View.INVISIBLE);

		}

	}

	private void initOnclickListener() {
		tv_student.setOnClickListener(this);
		tv_teacher.setOnClickListener(this);
		tv_agree.setOnClickListener(this);
		tv_nextStep.setOnClickListener(this);
		iv_agree.setOnClickListener(this);
		tv_get_identifyNumber.setOnClickListener(this);
		iv_qqlogin.setOnClickListener(this);
		iv_wechatlogin.setOnClickListener(this);
	}

	private void initView() {
		tv_student = (TextView) findViewById(R.id.tv_student);
		tv_teacher = (TextView) findViewById(R.id.tv_teacher);
		et_phoneNumber = (EditText) findViewById(R.id.et_phoneNumber);
		et_idemtifyNumber = (EditText) findViewById(R.id.et_idemtifyNumber);
		tv_agree = (TextView) findViewById(R.id.tv_agree);
		tv_nextStep = (TextView) findViewById(R.id.tv_nextStep);
		iv_agree = (ImageView) findViewById(R.id.iv_agree);
		tv_get_identifyNumber = (TextView) findViewById(R.id.tv_get_identifyNumber);
		iv_qqlogin = (ImageView) findViewById(R.id.iv_qqlogin);
		iv_wechatlogin = (ImageView) findViewById(R.id.iv_wechatlogin);

		ll_mobile = (LinearLayout) findViewById(R.id.ll_mobile);
		ll_phoneCode = (LinearLayout) findViewById(R.id.ll_phoneCode);
	}

	private void initTitleBar() {
		// 隐藏右边的按钮区域
		findViewById(R.id.tv_right).setVisibility(View.GONE);
		((TextView) findViewById(R.id.tv_middle)).setText("注册");
	}

	@Override
	public void onResume() {
		super.onResume();

		// Runs on every resume and posts only once App.wxUserInfo is non-null and the WeChat
		// button was tapped.
		if (App.wxUserInfo != null && isweichart_regist) {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("openid", App.wxUserInfo.openid);
			params.put("user_name", App.wxUserInfo.nickname);
			Log.i("login", "params" + App.wxUserInfo.nickname);
			params.put("avatar", App.wxUserInfo.headimgurl);
			String sex = "";
			// WeChat sex 1 maps to 男, 2 to 女, and any other value sends an empty string.
			if (App.wxUserInfo.sex == 1) {
				sex = "男";
			} else if (App.wxUserInfo.sex == 2) {
				sex = "女";
			}
			params.put("sex", sex);
			params.put("birthday", "1999-01-09"); // 默认生日
			if (isStudent) {//1为学生
				params.put("user_type", "1");
			} else {//2为老师
				params.put("user_type", "2");
			}
			// Sends App.registrationID as device_id; the QQ path does not add this field.
			params.put("device_id", App.registrationID);

			otherToLogin(params);

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_get_identifyNumber:// 获取验证码
			getScode();
			break;
		case R.id.tv_nextStep:// 下一步
			checkScode();
			break;
		case R.id.iv_qqlogin:// qq登陆
			onClickLogin();
			break;
		case R.id.iv_wechatlogin://微信登陆
			// Records the "WXE" preference as true before the WeChat auth request is sent.
			PrefUtils.putBoolean(RegistActivity.this, "WXE", true);
			isweichart_regist = true;
			sendWxAuthRequest();
			break;
		case R.id.tv_student: // 学生注册
			studentRegist();
			break;
		case R.id.tv_teacher: // 老师注册
			teacherRegist();

			break;

		case R.id.iv_agree:// 切换是否同意用户协议
			// Flips the checkbox image and flag together so the image always reflects
			// isAgreeProtocol.
			if (isAgreeProtocol) {// 不同意用户协议
				iv_agree.setImageResource(R.drawable.tongyi1);
				isAgreeProtocol = false;
			} else {// 同意用户协议
				iv_agree.setImageResource(R.drawable.tongyi2);
				isAgreeProtocol = true;
			}
			break;

		case R.id.tv_agree:// 查看用户协议
			Intent intent = new Intent(this, WebViewActivity.class);
			intent.putExtra("category", "regist_proto");
			// Opens the agreement page for a result; onActivityResult treats any returned Intent
			// as acceptance.
			startActivityForResult(intent, 0);
			break;

		}
	}

	/**
	 * 获取服务器的验证码并验证
	 */

	private void checkScode() {
		// Read untrimmed, while isMobile and getScode trim the phone number.
		final String destCode = et_idemtifyNumber.getText().toString();

		final String phoneNumber = et_phoneNumber.getText().toString();
		// Checks run in order (phone format, non-empty code, agreement), and only the first
		// failure is shown as a toast.
		if (!isMobile()) {
			UiUtils.showToast("请输入正确的手机号码");
		} else if (TextUtils.isEmpty(destCode)) {
			UiUtils.showToast("请输入正确的验证码");
		} else if (!isAgreeProtocol) {
			UiUtils.showToast("请同意全优家教平台使用协议");
		} else {
			// Phone and code are concatenated into the query string as typed.
			String url = "https://server.example/user?f=check_code&mobile=" + phoneNumber + "&code=" + destCode;

			// GET with no body params, tag "send_code", this activity as context, and a final flag
			// of true.
			NetWorkUtils.requestJsonObject(Request.Method.GET, url, new NetWorkUtils.OnJsonObjectFinishListener() {

				@Override
				public void onSuccess(JSONObject result) {
					try {
						// The server's msg is toasted whether or not verification passed.
						UiUtils.showToast(result.getString("msg"));
						if (StatusUtils.SUCCESS.equals(result.getString("status"))) {
							// 验证通过后进入设置密码界面
							Intent intent = new Intent(UiUtils.getContext(), SetPasswordActivtiy.class);
							intent.putExtra("phoneNumber", phoneNumber);
							intent.putExtra("isStudent", isStudent);// isStudent为true代表学生
							intent.putExtra("sCode", destCode);
							startActivity(intent);
						}
					} catch (JSONException e) {
						UiUtils.showToast("验证失败");
					}
				}

				@Override
				public void onFailure(VolleyError error) {
					UiUtils.showToast("验证失败");
				}
			}, null, "send_code", RegistActivity.this, true);
		}
	}

	/**
	 * 获取服务器的验证码
	 */
	private void getScode() {

		if (!isMobile()) {
			UiUtils.showToast("请填写正确的电话号码");
		} else {
			final String phoneNumber = et_phoneNumber.getText().toString().trim();
			String url = "https://server.example/user?f=send_code&mobile=" + phoneNumber + "&action=register";

			NetWorkUtils.requestJsonObject(Request.Method.GET, url, new NetWorkUtils.OnJsonObjectFinishListener() {

				@Override
				public void onSuccess(JSONObject result) {
					try {
						// SUCCESS starts the resend countdown, "1009" shows that the number
						// already exists, and any other status shows the server msg.
						if (StatusUtils.SUCCESS.equals(result.getString("status"))) {
							UiUtils.showToast(result.getString("msg"));
							showTimming();
						} else if ("1009".equals(result.getString("status"))) {
							UiUtils.showToast("该号码已存在");
						} else {
							UiUtils.showToast(result.getString("msg"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
						UiUtils.showToast("获取验证码失败");
					}
				}

				@Override
				public void onFailure(VolleyError error) {
					UiUtils.showToast("获取验证码失败");
				}
			}, null, "send_code", RegistActivity.this, true);
		}
	}

	/**
	 * 显示验证码倒计时
	 */
	private void showTimming() {
		if (!isGettingCode) {
			isGettingCode = !isGettingCode;
			// Disables the button for the countdown; onFinish re-enables it.
			tv_get_identifyNumber.setClickable(!isGettingCode);
			tv_get_identifyNumber.setFocusable(isGettingCode ? false : true);
			// 倒计时显示
			new CountDownTimer(60000, 1000) {

				@Override
				public void onTick(long millisUntilFinished) {
					// Shows whole seconds left, e.g. 45,300 ms remaining shows "45秒后重新获取".
					tv_get_identifyNumber.setText(millisUntilFinished / 1000 + "秒后重新获取");
				}

				@Override
				public void onFinish() {
					tv_get_identifyNumber.setText("获取验证码");
					// Returns isGettingCode to false so the next successful request can start a
					// new countdown.
					isGettingCode = !isGettingCode;
					tv_get_identifyNumber.setClickable(!isGettingCode);
					tv_get_identifyNumber.setFocusable(!isGettingCode);
				}
			}.start();
		}
	}

	/**
	 * 判断是否是手机
	 *
	 * @return
	 */
	private boolean isMobile() {
		String strMobile = et_phoneNumber.getText().toString().trim();
		// Requires exactly 11 digits whose first three are 13x, 14x, 15x, 17x or 18x, e.g.
		// "13812345678" matches and "12812345678" does not.
		String regex = "^(13[0-9]|15[0-9]|18[0123456789]|14[0-9]|17[0-9])[0-9]{8}$";
		return strMobile.matches(regex);
	}

	/**
	 * 老师注册
	 */
	private void teacherRegist() {
		// Only acts when switching roles, so tapping the already-selected role changes nothing.
		if (isStudent) {
			tv_student.setTextColor(Color.parseColor("#fab928"));
			tv_student.setBackgroundResource(R.drawable.regist_left_white);

			tv_teacher.setTextColor(Color.parseColor("#ffffff"));
			tv_teacher.setBackgroundResource(R.drawable.regist_right_yellow);
			isStudent = false;
		}
	}

	/**
	 * 学生注册
	 */
	private void studentRegist() {
		if (!isStudent) {
			tv_student.setTextColor(Color.parseColor("#ffffff"));
			tv_student.setBackgroundResource(R.drawable.regist_left_yellow);

			tv_teacher.setTextColor(Color.parseColor("#fab928"));
			tv_teacher.setBackgroundResource(R.drawable.regist_right_white);
			isStudent = true;
		}
	}

	/**
	 * 销毁Activity时候调用
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 取消该Activity所有的请求
		App.getRequestQueen().cancelAll("send_code");
		// Cancels pending requests by tag so their callbacks do not fire after the screen is gone.
		App.getRequestQueen().cancelAll("check_code");
		App.getRequestQueen().cancelAll("WECHAT_REGIST");// 取消第三方登陆请求队列
	}

	/**
	 * 其它返回的结果
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Forwards the result to the QQ SDK with loginListener when the request code matches or
		// the result is OK.
		if (requestCode == 11101
				|| resultCode == RESULT_OK) {
			Tencent.onActivityResultData(requestCode, resultCode, data, loginListener);
		}

		super.onActivityResult(requestCode, resultCode, data);

		// Any non-null returned Intent, including one from the agreement page, marks the agreement
		// accepted.
		if (data != null) {
			iv_agree.setImageResource(R.drawable.tongyi2);
			isAgreeProtocol = true;
		}
	}

	// ---------------------------

	// QQ登录

	// ---------------------------

	private void onClickLogin() {
		// Toggles the session: without a valid session it starts login; with one it logs out and
		// does not register.
		if (!mTencent.isSessionValid()) {
			mTencent.login(this, "all", loginListener);
			Log.d("SDKQQAgentPref", "FirstLaunch_SDK:" + SystemClock.elapsedRealtime());
		} else {
			mTencent.logout(this);
		}
	}

	/**
	 * On a successful QQ login, stores the token first so updateUserInfo sees a valid session and
	 * can build UserInfo.
	 */
	private BaseUiListener loginListener = new BaseUiListener() {
		@Override
		protected void doComplete(JSONObject values) {
			initOpenidAndToken(values);
			updateUserInfo();
		}
	};

	private void updateUserInfo() {
		// Does nothing unless initOpenidAndToken has set a valid session.
		if (mTencent != null && mTencent.isSessionValid()) {
			// BaseUIListener 在获取用户信息的过程中进行回调

			class BaseUIListener implements IUiListener {
				private String mScope;

				public BaseUIListener(String scope) {
					this.mScope = scope;
				}

				@Override
				public void onCancel() {

				}

				@Override
				public void onComplete(Object response) {
					// A null or empty reply is ignored and nothing is posted.
					if (response != null && response.toString().length() != 0) {
						// 获取用户登录QQ帐号信息成功
						App.getInstance().setQqUserInfo((JSONObject) response);
						// Fields are read from App.qqUserInfo, which is set from this reply just
						// above.
						HashMap<String, String> params = new HashMap<String, String>();

						try {
							params.put("openid", mTencent.getOpenId());
							params.put("user_name", App.qqUserInfo.getString("nickname"));
							params.put("avatar",
									App.qqUserInfo.getString("figureurl_qq_2").replace("\\", ""));
							// Gender is sent as the text QQ returns, unlike the WeChat path, which
							// maps a number.
							params.put("sex", App.qqUserInfo.getString("gender"));
							params.put("birthday", "1999-01-09");// 使用默认生日
							if (isStudent) {//1为学生
								params.put("user_type", "1");
							} else {//2为老师
								params.put("user_type", "2");
							}

							otherToLogin(params);

						} catch (JSONException e) {
							// A missing profile key stops the post and only prints the stack
							// trace.
							e.printStackTrace();
						}

					}
				}

				@Override
				public void onError(UiError e) {

				}
			}
			;

			BaseUIListener listener = new BaseUIListener("get_simple_userinfo");
			// Built from the token that initOpenidAndToken set on mTencent.
			mInfo = new UserInfo(this, mTencent.getQQToken());
			mInfo.getUserInfo(listener);
		}
	}

	/**
	 * 显示返回的结果
	 *
	 * @param c
	 * @param msg
	 * @param title
	 */
	public static final void showResultDialog(Context c, String msg, String title) {
		// A null message shows no dialog; commas in the message become line breaks.
		if (msg != null) {
			String rmsg = msg.replace(",", "\n");
			Log.d("Util", rmsg);
			new AlertDialog.Builder(c).setTitle(title).setMessage(rmsg).setNegativeButton("知道了", null).create().show();
		}
	}

	// ---------------------------

	// 微信登录

	// ---------------------------

	private void sendWxAuthRequest() {

		// Without WeChat installed only a toast is shown, though isweichart_regist was already set
		// true by the click.
		if (WXManager.instance().isWXAppInstalled()) {
			// send oauth request

			SendAuth.Req req = new SendAuth.Req();
			req.scope = "snsapi_userinfo";
			req.state = "wechat_sdk_demo";
			WXManager.instance().sendReq(req);

		} else {
			Toast.makeText(RegistActivity.this, "请先安装最新版微信客户端", Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 *
	 * 第三方登录请求
	 *
	 * @param params
	 */
	private void otherToLogin(HashMap<String, String> params) {
		// Both the QQ and WeChat paths post here with tag "WECHAT_REGIST", which onDestroy
		// cancels.
		NetWorkUtils.requestJsonObject(Request.Method.POST, "https://server.example/resource?f=get_userinfo", new NetWorkUtils.OnJsonObjectFinishListener() {

			@Override
			public void onSuccess(JSONObject result) {

				try {
					if (StatusUtils.SUCCESS.equals(result.getString("status"))) {
						JSONObject data = result.getJSONObject("data");
						// Maps data onto OtherLogin, whose user object provides the name, type and
						// avatar.
						OtherLogin	otherinfo = GsonUtils.jsonToBean(data.toString(), OtherLogin.class);
						// 保存用户名、user_type、头像链接
						String user_name = otherinfo.getUser().getUser_name();
						String user_type = otherinfo.getUser().getUser_type();
						String avatar = otherinfo.getUser().getAvatar();
						// The name and type are saved to preferences before any screen is opened.
						PrefUtils.putString(UiUtils.getContext(), "userName", user_name);
						PrefUtils.putString(UiUtils.getContext(), "user_type", user_type);

						// Type "1" opens the student screen with the avatar under "avatarPath",
						// "2" opens the teacher screen under "avatar", and any other type opens
						// nothing.
						if ("1".equals(user_type)) {
							Intent intent = new Intent(RegistActivity.this, MainActivityStudent.class);
							intent.putExtra("avatarPath", avatar);
							intent.putExtra("user_name", user_name);
							intent.putExtra("user_type", user_type);
							startActivity(intent);
							RegistActivity.this.finish();
						} else if ("2".equals(user_type)) {
							Intent intent = new Intent(RegistActivity.this, MainActivityTeacher.class);
							intent.putExtra("avatar", avatar);
							intent.putExtra("user_name", user_name);
							intent.putExtra("user_type", user_type);
							startActivity(intent);
							RegistActivity.this.finish();
						}

					} else if ("1001".equals(result.getString("status"))) {
						UiUtils.showToast("已经注册");// 如果已经注册的话
					} else {
						Toast.makeText(RegistActivity.this, result.getString("msg"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					// A malformed reply fails silently apart from the stack trace.
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(VolleyError error) {
				// Any Volley failure is reported as a network problem.
				UiUtils.showToast("请检查您的网络");
			}
		}, params, "WECHAT_REGIST", this, false);

	}

}
