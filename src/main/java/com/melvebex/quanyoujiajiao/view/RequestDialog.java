/*
 * A title-less dialog that shows the shared loading layout, sized in onCreate to 250 by 80 dp,
 * converted to pixels.
 */
package com.melvebex.quanyoujiajiao.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.melvebex.quanyoujiajiao.R;
import com.melvebex.quanyoujiajiao.utils.UiUtils;

public class RequestDialog extends Dialog{

	public RequestDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	public RequestDialog(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * Only this constructor sets the content. The other two constructors leave the dialog empty.
	 */
	public RequestDialog(Context context) {
		super(context);
		// requestWindowFeature must be called before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		View view = UiUtils.inflateView(R.layout.my_loading_view);
		setContentView(view);
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
			// 设置dialog在屏幕中的位置
			getWindow().setGravity(Gravity.CENTER);
			Window window = getWindow();
			// 获取窗口布局的参数对象
			WindowManager.LayoutParams params = window.getAttributes();
			// Width and height are set in onCreate, after the window exists. dip2px converts the
			// dp values to pixels for the device.
			params.width = UiUtils.dip2px(250);
			params.height =UiUtils.dip2px(80);
			
			// 为窗口重新设置属性
			window.setAttributes(params);
	}
}
