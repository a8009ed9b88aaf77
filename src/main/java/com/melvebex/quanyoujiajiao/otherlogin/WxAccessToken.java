package com.melvebex.quanyoujiajiao.otherlogin;

import java.io.Serializable;

/**
 * 微信 access_token (only held by App; nothing reads its fields)
 */
public class WxAccessToken implements Serializable {

	private static final long serialVersionUID = 1L;
}
