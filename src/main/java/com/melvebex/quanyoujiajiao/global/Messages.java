/*
 * User-facing message strings: network unavailable, press back again to exit, and the registration
 * prompts for password and phone number.
 */
package com.melvebex.quanyoujiajiao.global;

public class Messages {
	public static String NETWORK_NOT_ENABLE = "网络不可用";

	public static String EXIT_ON_BACK = "再按一次返回键退出";

	/**
	 * 注册
	 */
	public static String REGIST_INPUT_PWD = "请输入密码";
	public static String REGIST_INPUT_MOBILE = "请输入手机号码";
}
