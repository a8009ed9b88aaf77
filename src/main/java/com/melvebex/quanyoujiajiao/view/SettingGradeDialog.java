/*
 * A multi-select picker for four grade options that edits a working copy of the grade flags read
 * from App. onCreate reads the flags, copies them into tempList, paints each option green when set
 * or with invite_item_bg when not, and attaches the click handler. Each option tap flips one entry
 * of the copy and repaints that option. Confirm hands the copy to App.setGradeState and tells the
 * listener, while cancel closes without that call, so edits take effect only on confirm.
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
import com.melvebex.quanyoujiajiao.global.App;
import com.melvebex.quanyoujiajiao.utils.UiUtils;

import java.util.ArrayList;

/**
 * 设置年段的对话框
 * 
 */
public class SettingGradeDialog extends Dialog implements View.OnClickListener {
	private View view;
	private TextView tv_one;
	private TextView tv_two;
	private TextView tv_three;
	private TextView tv_four;
	private OnSelectedCompletedListener mListener;
	private TextView tv_confirm;
	private TextView tv_cancel;
	/**
	 * The flags as returned by App when the dialog is created, used only to paint the starting
	 * state.
	 */
	private ArrayList<Boolean> gradeState;
	/**
	 * Working copy toggled by the option taps; indices 0 to 3 match options one to four.
	 */
	private ArrayList<Boolean> tempList;

	public SettingGradeDialog(Context context, boolean cancelable,
			OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		view = UiUtils.inflateView(R.layout.dialog_setting_grade);
		setContentView(view);
	}

	public SettingGradeDialog(Context context, int theme) {
		super(context, theme);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		view = UiUtils.inflateView(R.layout.dialog_setting_grade);
		setContentView(view);
	}

	public SettingGradeDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		view = UiUtils.inflateView(R.layout.dialog_setting_grade);
		setContentView(view);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		gradeState = App.getGradeState();
		// Copying keeps taps from changing the list App returned until confirm, so cancel simply
		// drops them.
		tempList = new ArrayList<Boolean>(gradeState);
		initView();
		initState();
		initOnclickListener();
		setCancelable(false);
	}

	/**
	 * 初始化状态
	 */
	private void initState() {
		// Positions run from 1 to the list size, and initBG ignores positions above 4. For
		// example, a five-entry list paints only options one to four.
		for (int i = 1; i < gradeState.size() + 1; i++) {
			initBG(i, gradeState.get(i - 1));
		}
	}

	/**
	 * 初始化背景图片
	 * 
	 * @param position
	 *            虚拟按钮的位置
	 * @param isSelected
	 *            是否被选中
	 */
	private void initBG(int position, boolean isSelected) {
		if (position == 1) {
			if (isSelected) {
				tv_one.setBackgroundColor(Color.GREEN);
			} else {
				tv_one.setBackgroundResource(R.drawable.invite_item_bg);
			}
		} else if (position == 2) {
			if (isSelected) {
				tv_two.setBackgroundColor(Color.GREEN);
			} else {
				tv_two.setBackgroundResource(R.drawable.invite_item_bg);
			}
		} else if (position == 3) {
			if (isSelected) {
				tv_three.setBackgroundColor(Color.GREEN);
			} else {
				tv_three.setBackgroundResource(R.drawable.invite_item_bg);
			}
		} else if (position == 4) {
			if (isSelected) {
				tv_four.setBackgroundColor(Color.GREEN);
			} else {
				tv_four.setBackgroundResource(R.drawable.invite_item_bg);
			}
		}
	}

	private void initOnclickListener() {
		tv_cancel.setOnClickListener(this);
		tv_confirm.setOnClickListener(this);
		tv_one.setOnClickListener(this);
		tv_two.setOnClickListener(this);
		tv_three.setOnClickListener(this);
		tv_four.setOnClickListener(this);
	}

	private void initView() {
		tv_cancel = (TextView) findViewById(R.id.tv_cancel);
		tv_confirm = (TextView) view.findViewById(R.id.tv_confirm);
		tv_one = (TextView) view.findViewById(R.id.tv_one);
		tv_two = (TextView) view.findViewById(R.id.tv_two);
		tv_three = (TextView) view.findViewById(R.id.tv_three);
		tv_four = (TextView) view.findViewById(R.id.tv_four);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_confirm:
				// The listener is told only after App.setGradeState has received the copy.
				App.setGradeState(tempList);
				if (mListener != null) {
					mListener.onSelectedCompleted();
				}
				dismiss();
	
				break;
			case R.id.tv_cancel:
				dismiss();

				break;
			case R.id.tv_one://小学
				// Each option tap flips its flag, for example from false to true, and repaints
				// only that option. These taps assume the list holds at least four entries.
				tempList.set(0, !tempList.get(0));
				initBG(1, tempList.get(0));
				break;
			case R.id.tv_two://初中
				tempList.set(1, !tempList.get(1));
				initBG(2, tempList.get(1));
				break;
			case R.id.tv_three://高中
				tempList.set(2, tempList.get(2) == false ? true : false);
				initBG(3, tempList.get(2));
				break;
			case R.id.tv_four://高考冲刺
				tempList.set(3, tempList.get(3) == false ? true : false);
				initBG(4, tempList.get(3));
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
		void onSelectedCompleted();
	}
}
