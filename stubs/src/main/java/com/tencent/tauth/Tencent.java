// Stand-in for the Tencent QQ SDK's entry point (com.tencent.tauth.Tencent), for this app's build
// under Robolectric. There is no QQ app: the QQ account is named by Java system properties
//   qq.openid, qq.token, qq.expires (seconds; token and expires are "" and "0" when not set).
// login answers the listener, on the main thread, with onComplete and a JSONObject holding
// "openid", "access_token" and "expires_in" (and sets them on this instance), or with onCancel when
// qq.openid is not set. shareToQQ/shareToQzone answer onComplete (a non-empty JSONObject) when
// qq.openid is set, else onCancel. isSessionValid follows the token and expiry set on it.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {
	private final QQToken token = new QQToken();

	private Tencent() {
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}

	public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
		return false;
	}

	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	public void setAccessToken(String accessToken, String expiresIn) {
		token.setAccessToken(accessToken, expiresIn);
	}

	public void setOpenId(String openId) {
		token.setOpenId(openId);
	}

	public String getOpenId() {
		return token.getOpenId();
	}

	public QQToken getQQToken() {
		return token;
	}

	public boolean isSessionValid() {
		return token.isSessionValid();
	}

	public int login(Activity activity, String scope, final IUiListener listener) {
		final String openId = System.getProperty("qq.openid");
		if (openId == null) {
			answer(listener, null);
			return 0;
		}
		String accessToken = System.getProperty("qq.token", "");
		String expiresIn = System.getProperty("qq.expires", "0");
		token.setAccessToken(accessToken, expiresIn);
		token.setOpenId(openId);
		JSONObject response = new JSONObject();
		try {
			response.put("openid", openId);
			response.put("access_token", accessToken);
			response.put("expires_in", expiresIn);
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
		answer(listener, response);
		return 0;
	}

	public void logout(Context context) {
		token.setAccessToken(null, "0");
		token.setOpenId(null);
	}

	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
		share(listener);
	}

	public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
		share(listener);
	}

	private static void share(IUiListener listener) {
		JSONObject response = null;
		if (System.getProperty("qq.openid") != null) {
			response = new JSONObject();
			try {
				response.put("ret", 0);
			} catch (JSONException e) {
				throw new RuntimeException(e);
			}
		}
		answer(listener, response);
	}

	/** Calls onComplete(response), or onCancel when response is null, on the main thread. */
	private static void answer(final IUiListener listener, final JSONObject response) {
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
