// Stand-in for the Tencent QQ SDK's profile request (com.tencent.connect.UserInfo), for this app's
// build under Robolectric. getUserInfo answers the listener, on the main thread, with the QQ profile
// named by Java system properties, as a JSONObject with "nickname" (qq.nickname), "figureurl_qq_2"
// (qq.avatar, a URL) and "gender" (qq.gender), each "" when not set; or with onCancel when qq.openid
// is not set.
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo {
	private final QQToken token;

	public UserInfo(Context context, QQToken token) {
		this.token = token;
	}

	public void getUserInfo(final IUiListener listener) {
		final JSONObject response;
		if (System.getProperty("qq.openid") != null) {
			response = new JSONObject();
			try {
				response.put("nickname", System.getProperty("qq.nickname", ""));
				response.put("figureurl_qq_2", System.getProperty("qq.avatar", ""));
				response.put("gender", System.getProperty("qq.gender", ""));
			} catch (JSONException e) {
				throw new RuntimeException(e);
			}
		} else {
			response = null;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (response != null) {
					listener.onComplete(response);
				} else {
					listener.onCancel();
				}
			}
		});
	}
}
