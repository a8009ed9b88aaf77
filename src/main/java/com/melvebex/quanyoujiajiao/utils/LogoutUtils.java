/*
 * Asks the user to confirm logout, then calls the logout endpoint. On a success status it clears
 * the stored login data for the user type, opens the login screen and calls App's activityexit.
 * Cancelling only dismisses the dialog, and a failed request or a non-success status shows a
 * toast.
 */
package com.melvebex.quanyoujiajiao.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.melvebex.quanyoujiajiao.activity.LoginActivity;
import com.melvebex.quanyoujiajiao.global.App;
import com.melvebex.quanyoujiajiao.net.NetWorkUtils;
import com.melvebex.quanyoujiajiao.net.StatusUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class LogoutUtils {
	/**
	 * type selects which key set is removed: 1 means student, and any other value means teacher.
	 */
	public static void logout(final Activity activity, final int type) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setMessage("确定退出登录吗？");
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// The request runs only from the positive button, so nothing is sent until the
				// user confirms.
				logOuting(activity, type);
			}

		});
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * 退出登录
	 */
	private static void logOuting(final Activity activity, final int type) {
		String url = "https://edu-app.example/user?f=logout";
		NetWorkUtils.requestJsonObject(Request.Method.GET, url,
				new NetWorkUtils.OnJsonObjectFinishListener() {
					@Override
					public void onSuccess(JSONObject result) {
						try {
							if (StatusUtils.SUCCESS.equals(result.getString("status"))) {
								// A student logout also drops the cached qqUserInfo and
								// wxUserInfo, which the teacher branch leaves untouched.
								if (1 == type) {// 学生
									PrefUtils
											.removeSharedPreference(
													UiUtils.getContext(),
													SPDeleteDataKeysUtil.studentKeys);
									App.qqUserInfo = null;
									App.wxUserInfo = null;
								} else {
									PrefUtils
											.removeSharedPreference(
													UiUtils.getContext(),
													SPDeleteDataKeysUtil.teacherKeys);
								}
								Intent i = new Intent(activity,
										LoginActivity.class);
								activity.startActivity(i);
								// These keys are then written as empty strings. This also covers
								// teacher_profile, which is in neither key list, and
								// student_profile on a teacher logout.
								PrefUtils.putString(UiUtils.getContext(),
										"userName", "");
								PrefUtils.putString(UiUtils.getContext(),
										"password", "");
								PrefUtils.putString(UiUtils.getContext(),
										"user_type", "");
								PrefUtils.putString(UiUtils.getContext(),
										"teacher_profile", "");
								PrefUtils.putString(UiUtils.getContext(),
										"student_profile", "");
								App.getInstance().activityexit();
							} else {
								UiUtils.showToast("退出登陆失败");
							}
						} catch (JSONException e) {
							// A response without a status key is only printed, and no toast
							// appears.
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(VolleyError error) {
						UiUtils.showToast("退出登陆失败");
					}
				}, null, "package", activity, true);
	}
}
