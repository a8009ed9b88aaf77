/*
 * Wires a title bar's back area to finish the activity; call it after setContentView so the view
 * can be found.
 */
package com.melvebex.quanyoujiajiao.utils;

import android.app.Activity;
import android.view.View;

import com.melvebex.quanyoujiajiao.R;

/**
 * 标题栏点击相关
 */
public class ClickUtils {

	/**
	 * 标题栏左边的返回区域(ll_temp)点击后关闭当前界面；界面没有这个控件时什么都不做
	 */
	public static void back(final Activity activity) {
		View back = activity.findViewById(R.id.ll_temp);
		if (back == null) {
			return;
		}
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.finish();
			}
		});
	}
}
