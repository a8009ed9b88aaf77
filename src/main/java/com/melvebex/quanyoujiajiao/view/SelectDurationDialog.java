/*
 * Shows a title-less dialog of six choices that Back cannot close, marks the preselected choice in
 * green, and reports the tapped choice as a number from 1 to 6 to an optional listener before
 * closing. The four-argument constructor inflates the layout and stores the preselected position.
 * onCreate then looks up the six views, wires them to the shared click handler and paints the
 * highlight. A caller sets the listener with setOnSelectedCompletedListener before the user taps;
 * without one, a tap only closes the dialog.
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

public class SelectDurationDialog extends Dialog implements View.OnClickListener {

	private View view;
	/**
	 * Preselected choice from 1 to 6; any other value, such as 0 when a shorter constructor is
	 * used, leaves every view unhighlighted.
	 */
	private int position;
	private TextView tv_one;
	private TextView tv_two;
	private TextView tv_three;
	private TextView tv_four;
	private TextView tv_five;
	private TextView tv_six;
	private OnSelectedCompletedListener mListener;

	public SelectDurationDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	public SelectDurationDialog(Context context, int theme) {
		super(context, theme);
	}

	public SelectDurationDialog(Context context) {
		super(context);
	}

	public SelectDurationDialog(Context context, int position, int number) {
		super(context);
		this.position = position;
		// Must run before setContentView, because Window features have to be requested before
		// content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		view = UiUtils.inflateView(R.layout.dialog_select_duration);
		setContentView(view);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The view lookups come first because the listener wiring and the highlight both
		// dereference the six fields.
		initView();
		initOnclickListener();
		initState();
		// With cancel turned off, Back does not close the dialog, so tapping one of the six views
		// is the way out.
		setCancelable(false);
	}

	private void initState() {
		// Paints only the chosen view and resets nothing, because the dialog closes on the first
		// tap and is never repainted.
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
		// Each view maps to a fixed number, e.g. tapping tv_three reports 3. The listener runs
		// before dismiss, so it sees the choice while the dialog is still showing.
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
		void onSelectedCompleted(int position);
	}
}
