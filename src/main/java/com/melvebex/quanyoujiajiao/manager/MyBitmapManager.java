/*
 * Keeps one shared MyBitmapManager and one xUtils BitmapUtils built on the app context;
 * getInstance is synchronized, and getBitmapUtils creates its instance on the first call.
 */
package com.melvebex.quanyoujiajiao.manager;

import com.lidroid.xutils.BitmapUtils;
import com.melvebex.quanyoujiajiao.utils.UiUtils;

public class MyBitmapManager {
	private BitmapUtils mBitmapUtils;
	private static MyBitmapManager instance;

	private MyBitmapManager() {
	}

	public static synchronized MyBitmapManager getInstance() {

		if (instance == null) {
			instance = new MyBitmapManager();
		}
		return instance;
	}

	/**
	 * 获取 BitmapUtils示例
	 */
	public BitmapUtils getBitmapUtils() {
		if (mBitmapUtils == null) {
			mBitmapUtils = new BitmapUtils(UiUtils.getContext());
		}
		return mBitmapUtils;
	}
}
