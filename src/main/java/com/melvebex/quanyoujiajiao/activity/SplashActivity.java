/*
 * Shows a splash layout fading in over 4 seconds while a sound plays, then chooses where to go
 * when the fade ends. With no saved phone number, password and user type, it opens the student
 * main screen directly. Otherwise it logs in again with the saved values plus
 * `App.registrationID`. On success it opens the student or teacher main screen by the returned
 * user type and re-saves the credentials. A bad status, an unreadable reply or a network error
 * sends the user to `LoginActivity`. `MobclickAgent` page tracking is started in `onResume` and
 * stopped in `onPause`.
 */
package com.melvebex.quanyoujiajiao.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.melvebex.quanyoujiajiao.R;
import com.melvebex.quanyoujiajiao.activity.student.MainActivityStudent;
import com.melvebex.quanyoujiajiao.activity.teacher.MainActivityTeacher;
import com.melvebex.quanyoujiajiao.global.App;
import com.melvebex.quanyoujiajiao.net.NetWorkUtils;
import com.melvebex.quanyoujiajiao.net.StatusUtils;
import com.melvebex.quanyoujiajiao.utils.PrefUtils;
import com.melvebex.quanyoujiajiao.utils.UiUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends Activity {
	private MediaPlayer mMediaPlayer;
	private boolean isPlayed = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//竖屏设置
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		setContentView(R.layout.activity_splash);
		RelativeLayout rl_root = (RelativeLayout) findViewById(R.id.rl_root);

		AlphaAnimation fadeIn = new AlphaAnimation(0, 1);
		fadeIn.setDuration(4000);
		// Keeps the layout at full opacity after the fade instead of snapping back to transparent.
		fadeIn.setFillAfter(true);
		rl_root.startAnimation(fadeIn);

		MyAnimationListener listener = new MyAnimationListener();
		fadeIn.setAnimationListener(listener);
		//MobclickAgent: 开启debug调试模式
		MobclickAgent.setDebugMode(true); 
        MobclickAgent.openActivityDurationTrack(false);// 禁止默认的页面统计方式
	}
	
	@Override
	public void onResume() {
	    super.onResume();
	    //mobclickagent页面统计，对应 onPause()
	    MobclickAgent.onResume(this);
	    //播放音频
	    playSound();
	}
	@Override
	public void onPause() {
	    super.onPause();
	    //mobclickagent页面统计，对应 onResume()
	    MobclickAgent.onPause(this);
	}

	public class MyAnimationListener implements Animation.AnimationListener {

		@Override
		public void onAnimationStart(Animation animation) {

		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}

		/**
		 * All navigation starts here, so the next screen never opens before the 4-second fade
		 * completes.
		 */
		@Override
		public void onAnimationEnd(Animation animation) {
			// 判断sharedPreferences中是否有保存用户的登录信息
			// 自动登录

			String userName = PrefUtils.getString(UiUtils.getContext(),
					"userName", null);
			String password = PrefUtils.getString(UiUtils.getContext(),
					"password", null);
			String user_type = PrefUtils.getString(UiUtils.getContext(),
					"user_type", null);
			// 用户名，密码和所处身份都有的时候才能自动登录
			if (userName == null || password == null || user_type == null) {
				// 直接跳转到主界面
				Intent intent = new Intent(SplashActivity.this,
						MainActivityStudent.class);
				// If any one of the three saved values is missing, the user goes to the student
				// screen without logging in.
				startActivity(intent);
				finish();
			} else {
				autoLogin(userName, password, user_type);
			}
		}
	}

	// 自动登录执行方法
	/**
	 * @param phoneNumber
	 *            手机号
	 * @param password
	 *            密码
	 */
	public void autoLogin(final String phoneNumber, final String password,
			String user_type) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("mobile", phoneNumber);
		map.put("password", password);
		// The device ID is sent along with the credentials on every automatic login.
		map.put("device_id", App.registrationID);
		NetWorkUtils.requestJsonObject2(Request.Method.POST,
				"https://api.example/user?f=login",
				new NetWorkUtils.OnJsonObjectFinishListener() {

					@Override
					public void onSuccess(JSONObject result) {
						try {
							if (StatusUtils.SUCCESS.equals(result.getString("status"))) {
								//登录成功，拿到用户数据
								JSONObject user = result.getJSONObject("data")
										.getJSONObject("user");
								// This local variable hides the `user_type` parameter, so the
								// branch below and the value saved afterwards both come from the
								// server's reply.
								String user_type = user.getString("user_type");
								
								//跳转到 学生MainActivity
								if ("1".equals(user_type)) {
									Intent intent = new Intent(UiUtils.getContext(), MainActivityStudent.class);
									String avatarPath = user.getString("avatar");
									//与学生主界面的MemberCenterFragment显示登录头像有关
									intent.putExtra("avatarPath", avatarPath);
									startActivity(intent);
									App.getInstance().activityexit();
								//跳转到 老师MainActivity
								}else if("2".equals(user_type)){
									// Only teachers have "is_certificate" stored. A missing key
									// throws `JSONException` and sends the user to the login
									// screen.
									String isCertificate = user.getString("is_certificate");
									PrefUtils.putString(UiUtils.getContext(),"is_certificate", isCertificate);
									
									Intent intent = new Intent(UiUtils.getContext(), MainActivityTeacher.class);
									startActivity(intent);
									App.getInstance().activityexit();
								}
								//储存用户信息：手机号,密码,身份
								PrefUtils.putString(UiUtils.getContext(),
										"userName", phoneNumber);
								PrefUtils.putString(UiUtils.getContext(),
										"password", password);
								PrefUtils.putString(UiUtils.getContext(),
										"user_type", user_type);
								finish();
							} else {
								loginError();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							// Malformed replies are handled like a refused login.
							loginError();
						}
					}

					@Override
					public void onFailure(VolleyError error) {
						loginError();
					}
				}, map, "login", this, false);
	}

	// 跳转到登录页面
	private void loginError() {
		Intent intent = new Intent(this, LoginActivity.class);
		startActivity(intent);
		finish();
	}
	/**
	 * 播放音频
	 */
	private void playSound() {
		// The first `onResume` starts the sound and sets `isPlayed`. Any later `onResume`, for
		// example after returning from another app, stops and releases the player instead of
		// replaying it.
		if (isPlayed) {
			if (mMediaPlayer != null) {
				mMediaPlayer.stop();
				mMediaPlayer.release();
				mMediaPlayer=null;
			}
		} else {
			mMediaPlayer = new MediaPlayer();
			mMediaPlayer = MediaPlayer.create(SplashActivity.this, R.raw.quanyou);
			mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mMediaPlayer.setLooping(false);
			mMediaPlayer.start();
			isPlayed = true;
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the player if it was never stopped by a second `onResume`.
		if (mMediaPlayer != null) {
			mMediaPlayer.stop();
			mMediaPlayer.release();
			mMediaPlayer=null;
		}
	}
}
