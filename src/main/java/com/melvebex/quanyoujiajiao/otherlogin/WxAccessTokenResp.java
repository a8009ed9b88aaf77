/*
 * Callback for an access-token request, receiving either an integer failure code or the
 * WxAccessToken.
 */
package com.melvebex.quanyoujiajiao.otherlogin;

public interface WxAccessTokenResp {
	void onFailed(final int code);
	void onSuccess(final WxAccessToken accessToken);
}
