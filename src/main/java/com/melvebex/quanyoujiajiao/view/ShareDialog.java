/*
 * Bottom, full-width dialog that passes the tapped target to ShareUtils: QQ friend, Qzone, WeChat
 * chat or WeChat Moments, then dismisses. ShareUtils is built from the Activity, a WeChat API
 * object created here and the caller's Tencent instance. QQ share callbacks therefore come back
 * through the Activity's onActivityResult.
 */
package com.melvebex.quanyoujiajiao.view;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.melvebex.quanyoujiajiao.R;
import com.melvebex.quanyoujiajiao.otherlogin.ShareUtils;
import com.melvebex.quanyoujiajiao.utils.UiUtils;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

/**
 * 分享对话框：分享到QQ好友、QQ空间、微信好友、微信朋友圈。
 * QQ 分享的结果由调用者在 onActivityResult 中转给 Tencent。
 */
public class ShareDialog extends Dialog implements View.OnClickListener {

	private View view;
	private ShareUtils shareUtils;

	public ShareDialog(Activity activity, Tencent mTencent) {
		super(activity);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// A new WeChat API object is created for each dialog and handed to ShareUtils.
		IWXAPI api = WXAPIFactory.createWXAPI(activity, "YOUR_WX_APP_ID");
		shareUtils = new ShareUtils(activity, api, mTencent);
		view = UiUtils.inflateView(R.layout.dialog_share);
		setContentView(view);
		view.findViewById(R.id.fl_haoYou).setOnClickListener(this);
		view.findViewById(R.id.fl_kongJian).setOnClickListener(this);
		view.findViewById(R.id.fl_pengYou).setOnClickListener(this);
		view.findViewById(R.id.fl_pengYouQuan).setOnClickListener(this);
		// Cancel falls to the default branch and only dismisses.
		view.findViewById(R.id.tv_cancel).setOnClickListener(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 显示在屏幕底部，宽度铺满
		getWindow().setGravity(Gravity.BOTTOM);
		WindowManager.LayoutParams p = getWindow().getAttributes();
		p.width = WindowManager.LayoutParams.MATCH_PARENT;
		getWindow().setAttributes(p);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fl_haoYou:
			shareUtils.shareToQ();
			break;
		case R.id.fl_kongJian:
			shareUtils.shareToQzone();
			break;
		case R.id.fl_pengYou:
			shareUtils.shareToWechatSession();
			break;
		case R.id.fl_pengYouQuan:
			shareUtils.shareToWechatLine();
			break;
		default:
			break;
		}
		// Dismissed after the chosen share call has been made.
		dismiss();
	}
}
