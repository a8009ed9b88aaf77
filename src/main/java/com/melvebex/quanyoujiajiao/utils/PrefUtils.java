/*
 * Wraps one private SharedPreferences file named "config", so every key read or written through
 * these static helpers shares one namespace across the app. Each put and remove saves with
 * commit(), which writes before returning, so a read right after a write sees the new value.
 */
package com.melvebex.quanyoujiajiao.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences工具，所有数据都存在 config 文件里
 */
public class PrefUtils {

	private static final String PREF_NAME = "config";

	private static SharedPreferences getSp(Context ctx) {
		return ctx.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	public static String getString(Context ctx, String key, String defValue) {
		return getSp(ctx).getString(key, defValue);
	}

	public static void putString(Context ctx, String key, String value) {
		getSp(ctx).edit().putString(key, value).commit();
	}

	public static boolean getBoolean(Context ctx, String key, boolean defValue) {
		return getSp(ctx).getBoolean(key, defValue);
	}

	public static void putBoolean(Context ctx, String key, boolean value) {
		getSp(ctx).edit().putBoolean(key, value).commit();
	}

	/**
	 * 删除SP中的多个key
	 */
	public static void removeSharedPreference(Context ctx, String[] keys) {
		SharedPreferences.Editor editor = getSp(ctx).edit();
		// All keys are removed through one editor and saved by a single commit, so the removals
		// land together; an empty array commits no change.
		for (String key : keys) {
			editor.remove(key);
		}
		editor.commit();
	}
}
