/*
 * Preference keys removed at logout, one array per user type, used by LogoutUtils.
 */
package com.melvebex.quanyoujiajiao.utils;

/**
 * SP中需要清空的数据key
 */
public class SPDeleteDataKeysUtil {

	public static String[] studentKeys = new String[] { 
		"userName", "password", "user_type", "cookie","student_profile"};
	public static String[] teacherKeys = new String[] { 
		"userName", "password", "user_type", "canInvite","canSerch","showReal","cookie","is_certificate"};


}
