package com.melvebex.quanyoujiajiao.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.melvebex.quanyoujiajiao.R;
import com.melvebex.quanyoujiajiao.utils.UiUtils;

/**
 * 确认接受邀约对话框：确定后回调 OnConfirmListener.onConfirm()。
 */
public class AcceptInviteDialog extends Dialog implements View.OnClickListener {

	private View view;
	private TextView tv_cancel, tv_confirm;
	private OnConfirmListener mListener;

	public AcceptInviteDialog(Activity activity, OnConfirmListener listener) {
		super(activity);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		mListener = listener;
		view = UiUtils.inflateView(R.layout.dialog_sure_to_invite);
		setContentView(view);
		tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
		tv_confirm = (TextView) view.findViewById(R.id.tv_confirm);
		tv_cancel.setOnClickListener(this);
		tv_confirm.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_confirm:
			dismiss();
			if (mListener != null) {
				mListener.onConfirm();
			}
			break;
		case R.id.tv_cancel:
			dismiss();
			break;
		}
	}

	public interface OnConfirmListener {
		void onConfirm();
	}
}
