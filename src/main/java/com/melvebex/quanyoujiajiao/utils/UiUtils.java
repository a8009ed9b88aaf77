/*
 * Static UI helpers built on the application-wide context and main-thread handler held by App:
 * inflating layouts, showing short toasts from any thread, and converting dp to pixels.
 */
package com.melvebex.quanyoujiajiao.utils;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.melvebex.quanyoujiajiao.global.App;

/**
 * 界面相关的工具方法
 */
public class UiUtils {

	/**
	 * 全局的context (App的context)
	 */
	public static Context getContext() {
		return App.getContext();
	}

	/**
	 * 加载布局，没有父控件
	 */
	public static View inflateView(int layoutResId) {
		return View.inflate(getContext(), layoutResId, null);
	}

	/**
	 * 弹吐司，可以在任意线程调用；不在主线程时交给主线程的handler
	 */
	public static void showToast(final String text) {
		// Compares the calling thread's id with the one App recorded for the main thread; from any
		// other thread the toast is posted to App's handler instead of shown directly.
		if (android.os.Process.myTid() == App.getMainThreadId()) {
			Toast.makeText(getContext(), text, Toast.LENGTH_SHORT).show();
		} else {
			App.getHandler().post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(getContext(), text, Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

	/**
	 * dp转px
	 */
	public static int dip2px(int dp) {
		float density = getContext().getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds to nearest: 3 dp at density 1.5 is 4.5, plus 0.5
		// gives 5 rather than truncating to 4.
		return (int) (dp * density + 0.5f);
	}
}
