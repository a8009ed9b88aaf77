/*
 * Shows a title-less list of up to six subject options that Back cannot close. How many of the
 * last three are shown depends on the school level passed in. The dialog highlights the
 * preselected option and reports the tapped option as 1 to 6 before closing. The four-argument
 * constructor stores the level in gradeNum and the preselection in position, then inflates the
 * layout. onCreate finds the views, sets their visibility, attaches the click handler and paints
 * the highlight. Callers register a listener with setOnSelectedCompletedListener to receive the
 * choice.
 */
package com.melvebex.quanyoujiajiao.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.melvebex.quanyoujiajiao.R;
import com.melvebex.quanyoujiajiao.utils.UiUtils;

public class SelectSubjectDialog extends Dialog implements View.OnClickListener {

	/**
	 * 小学
	 */
	private static final int XIAOXUE = 1;
	/**
	 * 初中
	 */
	private static final int CHUZHONG = 2;
	/**
	 * 高中
	 */
	private static final int GAOZHONG = 3;
	/**
	 * 高考冲刺
	 */
	private static final int GAOKAOCHONGCI = 4;
	private View view;
	private int position;
	/**
	 * School level, compared against the constants above; set from the constructor's number
	 * argument.
	 */
	private int gradeNum;
	private TextView tv_one;
	private TextView tv_two;
	private TextView tv_three;
	private TextView tv_four;
	private TextView tv_five;
	private TextView tv_six;
	private OnSelectedCompletedListener mListener;

	public SelectSubjectDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	public SelectSubjectDialog(Context context, int theme) {
		super(context, theme);
	}

	public SelectSubjectDialog(Context context) {
		super(context);
	}

	public SelectSubjectDialog(Context context, int position, int number) {
		super(context);
		gradeNum = number;
		this.position = position;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		view = UiUtils.inflateView(R.layout.dialog_select_subject);
		setContentView(view);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		// Must follow initView, since it changes the visibility of the looked-up views.
		initViewSible();
		initOnclickListener();
		initState();
		setCancelable(false);
	}

	private void initViewSible() {
		// 根据gradeNum显示对应的view
		if (gradeNum == CHUZHONG) {
			tv_four.setVisibility(View.VISIBLE);
			tv_five.setVisibility(View.VISIBLE);
			tv_six.setVisibility(View.VISIBLE);
		} else if (gradeNum == GAOZHONG || gradeNum == GAOKAOCHONGCI) {
			tv_four.setVisibility(View.VISIBLE);
			tv_five.setVisibility(View.VISIBLE);
		}

	}

	private void initState() {
		// Paints just the preselected view. The highlight does not check visibility, so it follows
		// position alone.
		if (position == 1) {
			tv_one.setBackgroundColor(Color.GREEN);
		} else if (position == 2) {
			tv_two.setBackgroundColor(Color.GREEN);
		} else if (position == 3) {
			tv_three.setBackgroundColor(Color.GREEN);
		} else if (position == 4) {
			tv_four.setBackgroundColor(Color.GREEN);
		} else if (position == 5) {
			tv_five.setBackgroundColor(Color.GREEN);
		} else if (position == 6) {
			tv_six.setBackgroundColor(Color.GREEN);
		}
	}

	private void initOnclickListener() {
		tv_one.setOnClickListener(this);
		tv_two.setOnClickListener(this);
		tv_three.setOnClickListener(this);
		tv_four.setOnClickListener(this);
		tv_five.setOnClickListener(this);
		tv_six.setOnClickListener(this);
	}

	private void initView() {
		tv_one = (TextView) view.findViewById(R.id.tv_one);
		tv_two = (TextView) view.findViewById(R.id.tv_two);
		tv_three = (TextView) view.findViewById(R.id.tv_three);
		tv_four = (TextView) view.findViewById(R.id.tv_four);
		tv_five = (TextView) view.findViewById(R.id.tv_five);
		tv_six = (TextView) view.findViewById(R.id.tv_six);
	}

	@Override
	public void onClick(View v) {
		// Each option reports its fixed number regardless of gradeNum, e.g. tv_five gives 5. The
		// listener is called before dismiss.
		switch (v.getId()) {
		case R.id.tv_one:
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
		case R.id.tv_five:
			if (mListener != null) {
				mListener.onSelectedCompleted(5);
			}
			dismiss();
			break;
		case R.id.tv_six:
			if (mListener != null) {
				mListener.onSelectedCompleted(6);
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
		/**
		 * Receives the 1-based option number.
		 */
		void onSelectedCompleted(int position);
	}
}
