/*
 * Process-wide holder for the registered IWXAPI: instance() lazily makes the one WXManager, setApi
 * stores the api, and the other two methods return false or drop the request until it is set.
 */
package com.melvebex.quanyoujiajiao.otherlogin;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.openapi.IWXAPI;

/**
 * 持有应用注册到微信的 IWXAPI (App.regToWx 设置)
 */
public class WXManager {

	private static WXManager instance;

	private IWXAPI api;

	private WXManager() {
	}

	public static synchronized WXManager instance() {
		if (instance == null) {
			instance = new WXManager();
		}
		return instance;
	}

	public void setApi(IWXAPI api) {
		this.api = api;
	}

	/**
	 * false when no api was registered yet.
	 */
	public boolean isWXAppInstalled() {
		return api != null && api.isWXAppInstalled();
	}

	public void sendReq(BaseReq req) {
		if (api != null) {
			api.sendReq(req);
		}
	}
}
