/*
 * Title-less confirm and cancel dialog; both buttons dismiss it, and confirm then calls the
 * listener. The protected constructor takes a layout id so subclasses can swap the look. Any
 * layout passed must have tv_cancel and tv_confirm views, since both are cast to TextView and
 * wired up directly.
 */
package com.melvebex.quanyoujiajiao.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.melvebex.quanyoujiajiao.R;
import com.melvebex.quanyoujiajiao.utils.UiUtils;

/**
 * 确认添加教员对话框：教员所教年级与所选年级不符时，确认后仍然添加。
 */
public class SureToAddDialog extends Dialog implements View.OnClickListener {

	private View view;
	private TextView tv_cancel, tv_confirm;
	private OnConfirmListener mListener;

	public SureToAddDialog(Activity activity, OnConfirmListener listener) {
		this(activity, listener, R.layout.dialog_sure_toadd);
	}

	protected SureToAddDialog(Activity activity, OnConfirmListener listener, int layout) {
		super(activity);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		mListener = listener;
		view = UiUtils.inflateView(layout);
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
			// Dismissed first, so the dialog is already gone when onConfirm runs.
			dismiss();
			// A null listener is allowed; confirm then only closes the dialog.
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
