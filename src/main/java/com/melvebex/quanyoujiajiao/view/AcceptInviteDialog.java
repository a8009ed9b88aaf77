/*
 * Reuses SureToAddDialog's confirm and cancel handling with the dialog_sure_to_invite layout, so
 * that layout must contain tv_cancel and tv_confirm views.
 */
package com.melvebex.quanyoujiajiao.view;

import android.app.Activity;

import com.melvebex.quanyoujiajiao.R;

/**
 * 确认接受邀约对话框：确定后回调 OnConfirmListener.onConfirm()。
 */
public class AcceptInviteDialog extends SureToAddDialog {

	public AcceptInviteDialog(Activity activity, OnConfirmListener listener) {
		super(activity, listener, R.layout.dialog_sure_to_invite);
	}
}
