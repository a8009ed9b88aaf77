// Stand-in for the Tencent QQ SDK's session token (com.tencent.connect.auth.QQToken), for this
// app's build under Robolectric. Tencent keeps its access token, expiry time and open id here; the
// app only passes it from Tencent.getQQToken() to the UserInfo constructor.
package com.tencent.connect.auth;

public class QQToken {
	private String accessToken;
	// Milliseconds since the epoch; 0 when no valid expiry was set.
	private long expireTime;
	private String openId;

	public QQToken() {
	}

	public void setAccessToken(String accessToken, String expiresInSeconds) {
		this.accessToken = accessToken;
		long expireTime = 0;
		try {
			expireTime = System.currentTimeMillis() + Long.parseLong(expiresInSeconds) * 1000;
		} catch (NumberFormatException e) {
			// no valid expiry: the session is not valid
		}
		this.expireTime = expireTime;
	}

	public void setOpenId(String openId) {
		this.openId = openId;
	}

	public String getOpenId() {
		return openId;
	}

	public boolean isSessionValid() {
		return accessToken != null && accessToken.length() > 0
				&& System.currentTimeMillis() < expireTime;
	}
}
