/*
 * Collects a new password typed twice, checks it locally and posts it to one of two endpoints.
 * `init` reads the phone number, the student flag, `sCode` and `isbandmobile` from the launching
 * Intent, and the confirm button uses `isbandmobile` to pick the path. Both paths apply the same
 * checks. On a success status, both open `LoginActivity` with the phone number and the new
 * password, then finish this screen. `onDestroy` cancels requests under the two tags the paths
 * use, "add_user" and "set_pwd".
 */
package com.melvebex.quanyoujiajiao.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.melvebex.quanyoujiajiao.R;
import com.melvebex.quanyoujiajiao.global.App;
import com.melvebex.quanyoujiajiao.net.NetWorkUtils;
import com.melvebex.quanyoujiajiao.net.StatusUtils;
import com.melvebex.quanyoujiajiao.utils.ClickUtils;
import com.melvebex.quanyoujiajiao.utils.UiUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SetPasswordActivtiy extends BaseActivity implements View.OnClickListener {

	private EditText et_firstPassword;
	private EditText et_secondPassword;
	private boolean isStudent;
	private TextView tv_confirm;
	private TextView tv_right;
	private String sCode;
	private String phoneNumber;
	private boolean isbandmobile;

	@Override
	public void actrueLoadData() {
		// Nothing is fetched before this form is shown, so loading goes straight to
		// `getDataSuccess`.
		getDataSuccess();
	}

	@Override
	public View actrueCreateSuccessView() {
		return UiUtils.inflateView(R.layout.activity_reset_password);
	}

	@Override
	public void init() {
		App.getInstance().addActivity(this);
		ClickUtils.back(this);
		initView();
		initTitleBar();
		initOnclickListener();
		Intent in = getIntent();
		phoneNumber = in.getStringExtra("phoneNumber");
		// When the extra is absent the user counts as a student, so `regist` sends user_type "1".
		isStudent = in.getBooleanExtra("isStudent", true);
		sCode = in.getStringExtra("sCode");
		// Defaults to false, so without this extra the confirm button takes the plain registration
		// path.
		isbandmobile = in.getBooleanExtra("isbandmobile", false);
	}

	/**
	 * 设置按键监听
	 */
	private void initOnclickListener() {
		tv_confirm.setOnClickListener(this);
	}

	/**
	 * 初始化view
	 */
	private void initView() {
		et_firstPassword = (EditText) findViewById(R.id.et_firstPassword);
		et_secondPassword = (EditText) findViewById(R.id.et_secondPassword);
		tv_confirm = (TextView) findViewById(R.id.tv_confirm);
		tv_right = (TextView) findViewById(R.id.tv_right);
	}

	/**
	 * 初始化标题栏
	 */
	private void initTitleBar() {
		tv_right.setVisibility(View.GONE);

		TextView tv_middle = (TextView) findViewById(R.id.tv_middle);
		tv_middle.setText("输入密码");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_confirm:
			if (isbandmobile) {
				OtherLoginAddPassword();
			} else {
				regist();
			}
			break;
		}
	}

	// 直接注册使用的接口
	private void regist() {
		// `String.matches` must match the whole input, so only 6 to 12 ASCII letters or digits
		// pass: "abc12" (5 chars) fails, "abc123" passes, and a 13th character or any symbol
		// fails.
		final String regex = "^[a-zA-Z0-9]{6,12}";
		final String firstPassword = et_firstPassword.getText().toString();
		final String secondPassword = et_secondPassword.getText().toString();
		// Only the first field is checked for emptiness; an empty second field still fails the
		// pattern check below.
		if (TextUtils.isEmpty(firstPassword)) {
			UiUtils.showToast("请输入密码!");
			return;
		}
		if (!firstPassword.matches(regex) || !secondPassword.matches(regex)) {
			UiUtils.showToast("请正确输入6~12位数字或者字母");
			return;
		}
		if (!firstPassword.equals(secondPassword)) {
			UiUtils.showToast("请确认两次填写的密码一致！");
		} else {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("mobile", phoneNumber);
			map.put("password", firstPassword);
			map.put("repasswd", secondPassword);
			map.put("code", sCode);
			// The student flag is the only input that decides the account type: "1" for student,
			// "2" otherwise.
			if (isStudent) {
				map.put("user_type", "1");
			} else {
				map.put("user_type", "2");
			}
			NetWorkUtils
					.requestJsonObject(
							Request.Method.POST,
							"https://api.example/user?f=add_user",
							new NetWorkUtils.OnJsonObjectFinishListener() {
								@Override
								public void onSuccess(JSONObject result) {
									try {
										// A reply lacking "status" or "msg" throws
										// `JSONException`, which is caught below and shown as a
										// registration failure.
										if (StatusUtils.SUCCESS.equals(result
												.getString("status"))) {
											UiUtils.showToast(result
													.getString("msg"));
											Intent intent = new Intent(
													UiUtils.getContext(),
													LoginActivity.class);
											// The phone number and password go to `LoginActivity`
											// so the user does not retype them.
											intent.putExtra("phoneNumber",
													phoneNumber);
											intent.putExtra("password",
													secondPassword);
											startActivity(intent);
											finish();
										} else {
											UiUtils.showToast(result
													.getString("msg"));
										}
									} catch (JSONException e) {
										e.printStackTrace();
										UiUtils.showToast("注册失败");
									}
								}

								@Override
								public void onFailure(VolleyError error) {
									UiUtils.showToast("注册失败");
								}
							}, map, "add_user", SetPasswordActivtiy.this, true);
		}
	}

	// 使用其他登录后添加密码使用的接口
	private void OtherLoginAddPassword() {
		final String regex = "^[a-zA-Z0-9]{6,12}";
		final String firstPassword = et_firstPassword.getText().toString();
		final String secondPassword = et_secondPassword.getText().toString();
		if (TextUtils.isEmpty(firstPassword)) {
			UiUtils.showToast("请输入密码!");
			return;
		}
		if (!firstPassword.matches(regex) || !secondPassword.matches(regex)) {
			UiUtils.showToast("请正确输入6~12位数字或者字母");
			return;
		}
		if (!firstPassword.equals(secondPassword)) {
			UiUtils.showToast("请确认两次填写的密码一致！");
		} else {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("mobile", phoneNumber);
			map.put("password", firstPassword);
			NetWorkUtils
					.requestJsonObject(
							Request.Method.POST,
							"https://api.example/profile?f=Update_password",
							new NetWorkUtils.OnJsonObjectFinishListener() {
								@Override
								public void onSuccess(JSONObject result) {
									try {
										UiUtils.showToast(result
												.getString("msg"));
										// Unlike `regist`, the server's "msg" is shown before the
										// status check, so it appears on success and on failure.
										if (StatusUtils.SUCCESS.equals(result
												.getString("status"))) {
											Intent intent = new Intent(
													UiUtils.getContext(),
													LoginActivity.class);
											intent.putExtra("phoneNumber",
													phoneNumber);
											intent.putExtra("password", firstPassword);
											startActivity(intent);
											finish();
										}
									} catch (JSONException e) {
										e.printStackTrace();
										UiUtils.showToast("设置密码失败");
									}
								}

								@Override
								public void onFailure(VolleyError error) {
									UiUtils.showToast("重置密码失败");
								}
							}, map, "set_pwd", this, true);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The tags must match those passed to `requestJsonObject`, so that replies do not arrive
		// after this activity is gone.
		App.getRequestQueen().cancelAll("add_user");
		App.getRequestQueen().cancelAll("set_pwd");
	}

}
