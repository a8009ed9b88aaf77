/*
 * Runs the first step of password recovery. The user enters a phone number, requests an SMS code,
 * then submits the number and code for the server to check. getScode checks the number with
 * isMobile and sends the send_code request. When the server accepts it, getScode starts a
 * 60-second countdown through showTimming, and isGettingCode makes sure only one countdown runs at
 * a time. checkScode checks both fields and calls check_code; on success it passes the phone and
 * code to ResetPasswordActivtiy and finishes. onDestroy cancels queued requests and the timer.
 */
package com.melvebex.quanyoujiajiao.activity;

import android.content.Intent;
import android.os.CountDownTimer;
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

import org.json.JSONException;
import org.json.JSONObject;

public class FindPasswordActivtiy extends BaseActivity implements
		View.OnClickListener {
	private EditText et_phoneNumber;
	private EditText et_idemtifyNumber;
	private TextView tv_nextStep;
	private TextView tv_right;
	private TextView tv_get_identifyNumber;
	/**
	 * True while the countdown runs. showTimming sets it and onFinish clears it, and while it is
	 * true the code request button stays unclickable.
	 */
	private boolean isGettingCode = false;
	/**
	 * Kept as a field so onDestroy can cancel it. It stays null until the first accepted code
	 * request.
	 */
	private CountDownTimer timer;

	/**
	 * This screen loads no remote data, so loading reports success at once.
	 */
	@Override
	public void actrueLoadData() {
		// 模拟加载数据
		getDataSuccess();
	}

	@Override
	public View actrueCreateSuccessView() {
		return UiUtils.inflateView(R.layout.activity_find_password);
	}

	/**
	 * initView must run before initTitleBar and initOnclickListener, because both use the fields
	 * it fills.
	 */
	@Override
	public void init() {
		ClickUtils.back(this);
		initView();
		initTitleBar();
		initOnclickListener();
	}

	private void initOnclickListener() {
		tv_nextStep.setOnClickListener(this);
		tv_right.setOnClickListener(this);
		tv_get_identifyNumber.setOnClickListener(this);
	}

	private void initView() {
		et_phoneNumber = (EditText) findViewById(R.id.et_phoneNumber);
		et_idemtifyNumber = (EditText) findViewById(R.id.et_idemtifyNumber);
		tv_nextStep = (TextView) findViewById(R.id.tv_nextStep);
		tv_right = (TextView) findViewById(R.id.tv_right);
		tv_get_identifyNumber = (TextView) findViewById(R.id.tv_get_identifyNumber);
	}

	private void initTitleBar() {
		tv_right.setBackgroundResource(R.drawable.bangzhu);
		((TextView) findViewById(R.id.tv_middle)).setText("找回密码");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_get_identifyNumber:
			getScode();
			break;
		case R.id.tv_nextStep:
			checkScode();
			break;
		case R.id.tv_right:
			Intent intent = new Intent(UiUtils.getContext(),
					HelpActivity.class);
			startActivity(intent);
			break;
		}
	}

	/**
	 * The phone number is trimmed but the code is sent as typed. The phone check runs before the
	 * empty-code check, so a bad number is reported first.
	 */
	private void checkScode() {
		final String destCode = et_idemtifyNumber.getText().toString();
		final String phoneNumber = et_phoneNumber.getText().toString().trim();
		if (!isMobile()) {
			UiUtils.showToast("请输入正确的手机号码");
		} else if (TextUtils.isEmpty(destCode)) {
			UiUtils.showToast("请输入正确的验证码");
		} else {
			String url = "https://tutoring.example/user?f=check_code&mobile="
					+ phoneNumber + "&code=" + destCode;

			NetWorkUtils.requestJsonObject(Request.Method.GET, url,
					new NetWorkUtils.OnJsonObjectFinishListener() {

						@Override
						public void onSuccess(JSONObject result) {
							try {
								// Only a success status moves on. The phone and code go along as
								// extras for the reset screen, and finish takes this screen off
								// the back stack.
								if (StatusUtils.SUCCESS.equals(result.getString("status"))) {
									Intent intent = new Intent(
											UiUtils.getContext(),
											ResetPasswordActivtiy.class);
									intent.putExtra("phoneNumber", phoneNumber);
									intent.putExtra("sCode", destCode);
									startActivity(intent);
									finish();
								} else if ("1001".equals(result
										.getString("status"))) {
									UiUtils.showToast(result
											.getString("msg"));
								}
							} catch (JSONException e) {
								UiUtils.showToast("验证失败");
							}
						}

						@Override
						public void onFailure(VolleyError error) {
							UiUtils.showToast("验证失败");
						}
					}, null, "send_code", this, true);

		}
	}

	private void getScode() {
		if (!isMobile()) {
			UiUtils.showToast("请填写正确的电话号码");
		} else {
			final String phoneNumber = et_phoneNumber.getText().toString()
					.trim();
			String url = "https://tutoring.example/user?f=send_code&mobile="
					+ phoneNumber + "&action=resetpwd";
			NetWorkUtils.requestJsonObject(Request.Method.GET, url,
					new NetWorkUtils.OnJsonObjectFinishListener() {

						@Override
						public void onSuccess(JSONObject result) {
							try {
								// The countdown starts only after the server accepts the request,
								// so a failed send leaves the button usable.
								if (StatusUtils.SUCCESS.equals(result.getString("status"))) {
									UiUtils.showToast(result.getString("msg"));
									showTimming();
								} else if ("1007"
										.equals(result.getString("status"))) {
									UiUtils.showToast("手机号码不存在");
								} else {
									UiUtils.showToast(result
											.getString("msg"));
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
					}, null, "send_code", this, true);

		}
	}

	/**
	 * Calls made while a countdown is running are ignored. The timer runs 60000 ms in 1000 ms
	 * steps; a tick with 59400 ms left shows 59400 / 1000 = 59 seconds, because the division is on
	 * whole numbers.
	 */
	private void showTimming() {
		if (isGettingCode == false) {
			isGettingCode = !isGettingCode;
			tv_get_identifyNumber.setClickable(!isGettingCode);
			tv_get_identifyNumber.setFocusable(isGettingCode ? false : true);
			timer = new CountDownTimer(60000, 1000) {
				@Override
				public void onTick(long millisUntilFinished) {
					tv_get_identifyNumber.setText((millisUntilFinished / 1000)
							+ "秒后重新获取");
				}

				@Override
				public void onFinish() {
					tv_get_identifyNumber.setText("获取验证码");
					isGettingCode = !isGettingCode;
					tv_get_identifyNumber.setClickable(!isGettingCode);
					tv_get_identifyNumber.setFocusable(!isGettingCode);
				}
			};
			timer.start();
		}
	}

	/**
	 * 验证电话号码
	 */
	private boolean isMobile() {
		// Accepts exactly 11 digits: a prefix of 13, 14, 15, 17 or 18 followed by eight more
		// digits. Surrounding spaces are trimmed first.
		String strMobile = et_phoneNumber.getText().toString().trim();
		String regex = "^(13[0-9]|15[0-9]|18[0123456789]|14[0-9]|17[0-9])[0-9]{8}$";
		return strMobile.matches(regex);
	}

	/**
	 * Cancelling here keeps pending responses and timer ticks from acting after the Activity is
	 * gone.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		App.getRequestQueen().cancelAll("send_code");
		App.getRequestQueen().cancelAll("check_code");
		if (timer != null) {
			timer.cancel();
		}
	}
}
