/*
 * Changes the account's phone number in two steps. getScode asks for an SMS code for a number that
 * passes isMobile, and on success starts a 60-second countdown that locks the code button.
 * checkScode then POSTs the number with the entered code. The reply's "password" value sends the
 * user either to login or to a set-password screen carrying the number and code. Requests are
 * tagged "update_mobile" and "send_code", and onDestroy cancels both along with any running timer.
 */
package com.melvebex.quanyoujiajiao.activity;

import android.content.Intent;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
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

public class ResetPhoneNumberActivity extends BaseActivity implements View.OnClickListener {
	private EditText et_phoneNumber;
	private EditText et_idemtifyNumber;
	private TextView tv_nextStep;
	private TextView tv_right;
	private TextView tv_get_identifyNumber;
	/**
	 * True while a countdown runs; showTimming reads it so a second timer is not started, and the
	 * timer's onFinish flips it back.
	 */
	private boolean isGettingCode = false;
	/**
	 * Kept so onDestroy can cancel the countdown; it stays null until the first successful code
	 * request.
	 */
	private CountDownTimer timer;
	@Override
	public void actrueLoadData() {
		getDataSuccess();

	}

	@Override
	public View actrueCreateSuccessView() {
		return UiUtils.inflateView(R.layout.activity_reset_phonenumber);
	}


@Override
public void init() {

	ClickUtils.back(this);
	initView();
	initTitleBar();
	initOnclickListener();
    boolean isFromStudent = getIntent().getBooleanExtra("fromStudent", false);

}

private void initOnclickListener() {
	tv_nextStep.setOnClickListener(this);
	tv_get_identifyNumber.setOnClickListener(this);
	
}

private void initView() {	
	et_phoneNumber=(EditText) findViewById(R.id.et_phoneNumber);
	et_idemtifyNumber=(EditText) findViewById(R.id.et_idemtifyNumber);
	tv_nextStep=(TextView) findViewById(R.id.tv_nextStep);
	tv_right=(TextView) findViewById(R.id.tv_right);
	tv_get_identifyNumber=(TextView) findViewById(R.id.tv_get_identifyNumber);
	
}
private void initTitleBar() {
	tv_right.setVisibility(View.INVISIBLE);
	TextView tv_middle=(TextView) findViewById(R.id.tv_middle);
	tv_middle.setText("修改手机号");
}
@Override
public void onClick(View v) {
	switch (v.getId()) {
		case R.id.tv_nextStep:
			checkScode();
			break;
		case R.id.tv_get_identifyNumber:
			getScode();
			break;
	}
}
/**
 * 验证手机号验证码
 */
private void checkScode() {
	// Both values are trimmed and final so the response callback can forward them to the next
	// screen.
	final String destCode= et_idemtifyNumber.getText().toString().trim();
	final String phoneNumber = et_phoneNumber.getText().toString().trim();
	// isMobile re-reads and trims the phone field itself, so it checks the same text as
	// phoneNumber.
	if(!isMobile()){
		UiUtils.showToast("请输入正确的手机号码");
		return ;
	}else{
		if(TextUtils.isEmpty(destCode)){
			UiUtils.showToast("请输入正确的验证码");
		}else{
			String url = "https://tutor-api.example/profile?f=update_mobile";
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("mobile", phoneNumber);
			map.put("code", destCode);
			NetWorkUtils.requestJsonObject(Request.Method.POST, url, new NetWorkUtils.OnJsonObjectFinishListener() {
				
				@Override
				public void onSuccess(JSONObject result) {
					try {
						if(StatusUtils.SUCCESS.equals(result.getString("status"))){
							//验证成功
							int passLength = result.getJSONObject("data").getInt("password");							
							if(0 !=passLength){
								//已设置过密码 跳到登录页面
								Intent intent = new Intent(ResetPhoneNumberActivity.this, LoginActivity.class);
								intent.putExtra("phoneNumber", phoneNumber);
								// The login screen gets the new number with an empty password
								// extra.
								intent.putExtra("password", "");
								startActivity(intent);
								finish();
								
							}else{
								//新手机号验证成功 跳到输入密码页面
								Intent i = new Intent(ResetPhoneNumberActivity.this, SetPasswordActivtiy.class);
								i.putExtra("phoneNumber", phoneNumber);
								i.putExtra("sCode", destCode);
								i.putExtra("isStudent", true);
								i.putExtra("isbandmobile", true);
								startActivity(i);
								finish();
								
								
							}
						}else if("1001".equals(result.getString("status"))){
							UiUtils.showToast(result.getString("msg"));		
						}else{
							UiUtils.showToast(result.getString("msg"));		
						}
					} catch (JSONException e) {
						e.printStackTrace();
						UiUtils.showToast("验证失败");
					}
				}
				@Override
				public void onFailure(VolleyError error) {
					UiUtils.showToast("请检查您的网络");
				}
			}, map, "update_mobile", this, true);
		
			
		}
	}
	}
	
/**
 * 获取新的手机号验证码
 */
private void getScode() {
	if(!isMobile()){
		UiUtils.showToast("请填写正确的电话号码");
	}else{
		final String phoneNumber= et_phoneNumber.getText().toString().trim();
		// The number and action=register go in the query string; nothing is posted, hence the null
		// params map below.
		String	url = "https://tutor-api.example/user?f=send_code&mobile=" + phoneNumber+ "&action=register";
		NetWorkUtils.requestJsonObject(Request.Method.GET, url, new NetWorkUtils.OnJsonObjectFinishListener() {
			
			@Override
			public void onSuccess(JSONObject result) {
				try {
					if(StatusUtils.SUCCESS.equals(result.getString("status"))){
						UiUtils.showToast(result.getString("msg"));			
						Log.i("num", result.toString());
						// Only a success status starts the countdown, so a failed request leaves
						// the button usable.
						showTimming();
					}else if("1009".equals(result.getString("status"))){
						UiUtils.showToast("该号码已存在");			
					}else{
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
		}, null, "send_code", this, true);
	}
	}

/**
 * 验证码倒计时
 */
private void showTimming() {
	if (!isGettingCode) {
		// The flag becomes true and the button stops taking clicks and focus until onFinish
		// restores both.
		isGettingCode = !isGettingCode;
		tv_get_identifyNumber.setClickable(!isGettingCode);
		tv_get_identifyNumber.setFocusable(isGettingCode?false:true);
		// Runs 60000 ms in total with a tick every 1000 ms. The label shows whole seconds left,
		// e.g. 59500 ms remaining shows 59.
		timer = new CountDownTimer(1 * 60000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				tv_get_identifyNumber.setText(millisUntilFinished / 1000+ "秒后重新获取");
			}

			@Override
			public void onFinish() {
				tv_get_identifyNumber.setText("获取验证码");
				// Back to false, so the next successful code request can start a new countdown.
				isGettingCode = !isGettingCode;
				tv_get_identifyNumber.setClickable(!isGettingCode);
				tv_get_identifyNumber.setFocusable(!isGettingCode);
			}
		}.start();
	}
}
/**
 * 验证手机号
 */
private boolean isMobile() {
	String strMobile=et_phoneNumber.getText().toString().trim();
	// The number must be eleven digits: an allowed two-digit prefix, one more prefix character,
	// then exactly 8 digits. The third character is any except 4 after 15 or 18, only 5 or 7 after
	// 14, and only 3, 7 or 8 after 17. E.g. "13812345678" matches, while "15412345678" fails.
	String regex="^(13[0-9]|15[^4]|18[^4]|14[57]|17[378])[0-9]{8}$";
	return strMobile.matches(regex);
	
}
@Override
protected void onDestroy() {
	super.onDestroy();
	// Cancelling both tags stops Volley from delivering replies after the screen is gone.
	App.getRequestQueen().cancelAll("update_mobile");
	App.getRequestQueen().cancelAll("send_code");
	if (timer != null) {
		timer.cancel();
	}
	
}
}
