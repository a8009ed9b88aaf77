/*
 * Turns a JSON string into an instance of the given class, using a new Gson per call.
 */
package com.melvebex.quanyoujiajiao.utils;

import com.google.gson.Gson;

/**
 * json解析
 */
public class GsonUtils {

	/**
	 * 把json字符串解析成对应的bean
	 */
	public static <T> T jsonToBean(String json, Class<T> cls) {
		Gson gson = new Gson();
		return gson.fromJson(json, cls);
	}
}
