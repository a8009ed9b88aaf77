/*
 * Lets a user who arrived with a phone number and an SMS code choose a new password. Both fields
 * are checked locally, then POSTed together with the phone and code from the launching intent. On
 * a success status the phone and new password go to the login screen and this screen closes. The
 * request is tagged "reset_pwd" so onDestroy can cancel it.
 */
package com.melvebex.quanyoujiajiao.activity;

import android.content.Intent;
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

public class ResetPasswordActivtiy extends BaseActivity implements View.OnClickListener {

private EditText et_firstPassword;
private EditText et_secondPassword;
private TextView tv_confirm;
private TextView tv_right;

@Override
public void actrueLoadData() {
	getDataSuccess();

}

@Override
public View actrueCreateSuccessView() {
	return UiUtils.inflateView(R.layout.activity_reset_password);
}

@Override
public void init() {
	ClickUtils.back(this);
	initView();
	initTitleBar();
	initOnclickListener();
	
	// Adds this screen to the activity collection held by App.
	App.getInstance().addActivity(this);

}

private void initOnclickListener() {
	tv_confirm.setOnClickListener(this);
	
}

private void initView() {	
	et_firstPassword=(EditText) findViewById(R.id.et_firstPassword);
	et_secondPassword=(EditText) findViewById(R.id.et_secondPassword);
	
	tv_confirm=(TextView) findViewById(R.id.tv_confirm);
	tv_right=(TextView) findViewById(R.id.tv_right);

}
private void initTitleBar() {
	tv_right.setVisibility(View.GONE);
	TextView tv_middle=(TextView) findViewById(R.id.tv_middle);
	tv_middle.setText("重置密码");
}
@Override
public void onClick(View v) {
	switch (v.getId()) {
	case R.id.tv_confirm:
			resetPassword();
		break;

	default:
		break;
	}
}
private void resetPassword() {
	// String.matches must match the whole input, so this accepts 6 to 20 ASCII letters or digits:
	// "abc12" (5 characters) fails, "abc123" passes.
	String regex="^[a-zA-Z0-9]{6,20}";
	String firstPassword=et_firstPassword.getText().toString();
	String secondPassword=et_secondPassword.getText().toString();
	if(firstPassword.matches(regex)&&secondPassword.matches(regex)){
		// The match check runs only after both fields pass the pattern, so a format error is
		// reported before a mismatch.
		if(!firstPassword.equals(secondPassword)){
			UiUtils.showToast("请确认两次填写的密码一致！");
			return;
		}
		// phoneNumber and sCode are extras set by the previous step; getStringExtra gives null for
		// an absent key, and that null is then put in the map.
		Intent in = getIntent();
		String phoneNumber = in.getStringExtra("phoneNumber");
		String sCode = in.getStringExtra("sCode");
		final String url ="https://tutor-api.example/user?f=reset_pwd";
		HashMap<String, String> map = new HashMap<String, String>();	
		map.put("mobile", phoneNumber);
		map.put("password", firstPassword);
		map.put("repasswd", secondPassword);
		map.put("code", sCode);
		NetWorkUtils.requestJsonObject(Request.Method.POST, url, new NetWorkUtils.OnJsonObjectFinishListener() {
			
			@Override
			public void onSuccess(JSONObject result) {
				try {
					// The server message is shown for every status; only a status equal to
					// StatusUtils.SUCCESS moves on to login.
					UiUtils.showToast(result.getString("msg"));
					if(StatusUtils.SUCCESS.equals(result.getString("status"))){
						//重置成功
						Intent intent=new Intent(UiUtils.getContext(),LoginActivity.class);
						// Both fields are equal at this point, so secondPassword is the password
						// just set.
						intent.putExtra("phoneNumber", phoneNumber);
						intent.putExtra("password",secondPassword);
						startActivity(intent);
						finish();			
					}
				} catch (JSONException e) {
					// A reply without "msg" or "status" lands here and shows the generic failure
					// toast instead.
					e.printStackTrace();
					UiUtils.showToast("重置密码失败");
				}
			}
			
			@Override
			public void onFailure(VolleyError error) {
				UiUtils.showToast("重置密码失败");	
			}
		}, map, "reset_pwd", this, true);

	}else{
		UiUtils.showToast("请正确输入6~20位数字或字母");
	}
}
	
	@Override
	protected void onDestroy() {
		// Cancelling by tag stops Volley from delivering a late reply to this closed screen.
		super.onDestroy();
		//取消重置密码的网络请求
		App.getRequestQueen().cancelAll("reset_pwd");
	}

}
