/*
 * Subclass of the systembartint library's SystemBarTintManager that adds nothing, so app code can
 * refer to it through this package.
 */
package com.melvebex.quanyoujiajiao.manager;

import android.app.Activity;

/**
 * 状态栏着色：沿用 systembartint 库的 SystemBarTintManager。
 */
public class SystemBarTintManager extends com.readystatesoftware.systembartint.SystemBarTintManager {

	public SystemBarTintManager(Activity activity) {
		super(activity);
	}
}
