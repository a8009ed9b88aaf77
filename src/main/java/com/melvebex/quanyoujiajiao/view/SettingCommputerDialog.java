/*
 * A modal single-choice picker with four options. The caller passes the current choice as position
 * (1 to 4), and onCreate paints that option green. A tap on any option reports its number (1 to 4)
 * to the registered listener and then closes the dialog. The layout is inflated in the
 * four-argument constructor, and onCreate relies on that view to find the options, make this class
 * their click handler and paint the starting state.
 */
package com.melvebex.quanyoujiajiao.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.melvebex.quanyoujiajiao.R;
import com.melvebex.quanyoujiajiao.utils.UiUtils;

/**
 * 设置擅长电脑的对话框
 * 
 */
public class SettingCommputerDialog extends Dialog implements View.OnClickListener{

	private View view;
	private TextView tv_one;
	private TextView tv_two;
	private TextView tv_three;
	private TextView tv_four;
	private OnSelectedCompletedListener mListener;
	private int position;

	public SettingCommputerDialog(Context context, boolean cancelable,
			OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	public SettingCommputerDialog(Context context, int theme) {
		super(context, theme);
	}

	public SettingCommputerDialog(Context context) {
		super(context);
	}

	public SettingCommputerDialog(Context context, int position,
			int number) {
		super(context);
		this.position = position;
		// The title feature has to be requested before setContentView; Android rejects the request
		// once content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		view = UiUtils.inflateView(R.layout.dialog_setting_commputer);
		setContentView(view);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initOnclickListener();
		initState();
		// With back-key and outside-touch cancellation switched off, tapping one of the four
		// options is the only shown way to close the dialog.
		setCancelable(false);
	}

	private void initState() {
		// Any value outside 1 to 4, including the default 0, leaves every option unhighlighted.
		if (position == 1) {
			tv_one.setBackgroundColor(Color.GREEN);
		} else if (position == 2) {
			tv_two.setBackgroundColor(Color.GREEN);
		} else if (position == 3) {
			tv_three.setBackgroundColor(Color.GREEN);
		} else if (position == 4) {
			tv_four.setBackgroundColor(Color.GREEN);
		}
	}

	private void initOnclickListener() {
		tv_one.setOnClickListener(this);
		tv_two.setOnClickListener(this);
		tv_three.setOnClickListener(this);
		tv_four.setOnClickListener(this);
	}

	private void initView() {
		tv_one = (TextView) view.findViewById(R.id.tv_one);
		tv_two = (TextView) view.findViewById(R.id.tv_two);
		tv_three = (TextView) view.findViewById(R.id.tv_three);
		tv_four = (TextView) view.findViewById(R.id.tv_four);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_one:
			// The listener is told before dismiss runs, and with no listener set the tap still
			// closes the dialog.
			if (mListener != null) {
				mListener.onSelectedCompleted(1);
			}
			dismiss();
			
			break;
		case R.id.tv_two:
			if (mListener != null) {
				mListener.onSelectedCompleted(2);
			}
			dismiss();
			

			break;
		case R.id.tv_three:
			if (mListener != null) {
				mListener.onSelectedCompleted(3);
			}
			dismiss();
			

			break;
		case R.id.tv_four:
			if (mListener != null) {
				mListener.onSelectedCompleted(4);
			}
			dismiss();
			

			break;
		default:
			break;
		}
	}

	public void setOnSelectedCompletedListener(
			OnSelectedCompletedListener listener) {
		mListener = listener;
	}

	public interface OnSelectedCompletedListener {
		void onSelectedCompleted(int data);
	}
}
