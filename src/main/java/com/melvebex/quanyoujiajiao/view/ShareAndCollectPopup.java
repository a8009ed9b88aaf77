/*
 * Wraps a focusable PopupWindow holding a share item and a collect item; subclasses act on them by
 * implementing share and collet. Clicking either item first dismisses the popup and then calls the
 * matching hook. The collect item is hidden unless the constructor is told it is for a teacher
 * detail screen.
 */
package com.melvebex.quanyoujiajiao.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melvebex.quanyoujiajiao.R;
import com.melvebex.quanyoujiajiao.utils.UiUtils;

/**
 * 分享/收藏弹出窗
 */
public abstract class ShareAndCollectPopup implements View.OnClickListener {

	private Activity mActivity;
	private View view;
	public PopupWindow pw;
	public TextView tv_share, tv_package;

	public ShareAndCollectPopup(Activity activity, boolean isTeacherDetail) {
		mActivity = activity;
		view = UiUtils.inflateView(R.layout.popup_share_package);
		tv_package = (TextView) view.findViewById(R.id.tv_package);
		tv_package.setOnClickListener(this);

		tv_share = (TextView) view.findViewById(R.id.tv_share);
		tv_share.setOnClickListener(this);
		if (!isTeacherDetail)
		{
			tv_package.setVisibility(View.GONE);
		}
		/** 创建popupwindow对象 **/
		pw = new PopupWindow(view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		// A background drawable lets the popup close on touches outside it.
		pw.setBackgroundDrawable(new ColorDrawable());
	}

	/**
	 * 显示popup
	 */
	public void showPopup(View v) {
		WindowManager wm = (WindowManager) mActivity.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		int width = display.getWidth();
		view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		int popupWidth = view.getMeasuredWidth();
		// The x offset is screen width minus measured popup width, e.g. 1080 − 300 = 780. This
		// right-aligns the popup when the anchor starts at the screen's left edge.
		pw.showAsDropDown(v, width - popupWidth, 0);
	}

	/**
	 * 隐藏popup
	 */
	public void disMissPopup() {
		pw.dismiss();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		/** 分享 **/
		case R.id.tv_share:
			doShare();
			break;

		/** 收藏 **/
		case R.id.tv_package:
			doCollect();
			break;
		default:
			break;
		}
	}

	/**
	 * 分享
	 */
	public void doShare() {
		pw.dismiss();
		share();
	}

	/**
	 * 分享
	 */
	public abstract void share();

	/**
	 * 收藏
	 */
	public void doCollect() {
		pw.dismiss();
		collet();
	}

	public abstract void collet();
}
