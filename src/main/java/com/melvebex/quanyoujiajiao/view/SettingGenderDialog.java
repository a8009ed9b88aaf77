/*
 * A two-option gender picker. The one-argument constructor inflates the layout and wires both
 * options right away, so initState can be called before show to mark the current gender. onCreate
 * then centres the window and stretches it to the display width. Tapping an option sends true for
 * the men option or false for the women option to the listener and closes the dialog.
 */
package com.melvebex.quanyoujiajiao.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.melvebex.quanyoujiajiao.R;
import com.melvebex.quanyoujiajiao.utils.UiUtils;

/**
 * 更改性别对话框
 * 
 */
public class SettingGenderDialog extends Dialog implements View.OnClickListener {
	private View view;
	private TextView tv_men;
	private TextView tv_women;
	private OnStateChangedListener mListener;

	public SettingGenderDialog(Context context, boolean cancelable,
			OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	public SettingGenderDialog(Context context, int theme) {
		super(context, theme);
	}

	public SettingGenderDialog(Context context) {
		super(context);
		// The title feature has to be requested before setContentView; Android rejects the request
		// once content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		view = UiUtils.inflateView(R.layout.dialog_setting_gender);
		setContentView(view);
		initView();
		initOnclickListener();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setGravity(Gravity.CENTER);
		Display d = getWindow().getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams p = getWindow().getAttributes();
		// Only the width is changed: it becomes the full display width in pixels, for example 1080
		// on a 1080-pixel-wide screen. The other attributes are written back as they were read.
		p.width = d.getWidth();
		getWindow().setAttributes(p);
		setCancelable(false);
	}

	private void initOnclickListener() {
		tv_men.setOnClickListener(this);
		tv_women.setOnClickListener(this);
	}

	/**
	 * 初始化性别状态
	 */
	public void initState(boolean isMen) {
		// The current gender gets a white background and the other option a gray one. This only
		// paints the options and never notifies the listener.
		if (isMen) {
			tv_men.setBackgroundColor(Color.WHITE);
			tv_women.setBackgroundColor(Color.GRAY);
		} else {
			tv_men.setBackgroundColor(Color.GRAY);
			tv_women.setBackgroundColor(Color.WHITE);
		}
	}

	private void initView() {
		tv_men = (TextView) view.findViewById(R.id.tv_men);
		tv_women = (TextView) view.findViewById(R.id.tv_women);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_men:
			if (mListener != null) {
				mListener.stateChanged(true);
			}
			dismiss();
			

			break;
		case R.id.tv_women:
			if (mListener != null) {
				mListener.stateChanged(false);
			}
			dismiss();
			

			break;
		default:
			break;
		}
	}

	public void setOnStateChangedListener(OnStateChangedListener listener) {
		mListener = listener;
	}

	public interface OnStateChangedListener {
		void stateChanged(boolean gender);
	}
}
