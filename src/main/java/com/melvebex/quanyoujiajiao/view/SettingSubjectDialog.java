/*
 * A multi-select subject picker whose visible options depend on the grade passed as number. Grade
 * 2 shows options four to six, grades 3 and 4 show options four and five, and other grades leave
 * those options as the layout sets them. onCreate reads the subject flags from App, finds the
 * views, sets visibility, attaches the click handler, paints each flag, and then clears the flag
 * of every hidden option. Option taps flip a flag in subjectState and repaint it; confirm passes
 * the list to App.setSubjectState and notifies the listener, and cancel closes without that call.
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
 * 更改科目对话框
 * 
 */
public class SettingSubjectDialog extends Dialog implements View.OnClickListener {
	/**
	 * Grade codes compared with gradeNum in initViewSible.
	 */
	private static final int GAOKAOCHONGCI = 4;
	private static final int GAOZHONG = 3;
	private static final int CHUZHONG = 2;
	private static final int XIAOXUE = 1;
	private View view;
	private TextView tv_one;
	private TextView tv_two;
	private TextView tv_three;
	private TextView tv_four;
	private TextView tv_five;
	private TextView tv_six;
	private TextView tv_cancel;
	private TextView tv_confirm;
	private OnSelectedCompletedListener mListener;
	/**
	 * Grade code taken from the constructor's number argument and read only by initViewSible.
	 */
	private int gradeNum;
	/**
	 * The list returned by App.getSubjectState, edited in place by modify and by the option taps;
	 * indices 0 to 5 match options one to six.
	 */
	private ArrayList<Boolean> subjectState;

	public SettingSubjectDialog(Context context, boolean cancelable,
			OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	public SettingSubjectDialog(Context context, int theme) {
		super(context, theme);
	}

	public SettingSubjectDialog(Context context) {
		super(context);
	}

	public SettingSubjectDialog(Context context, int position,
			int number) {
		super(context);
		gradeNum = number;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		view = UiUtils.inflateView(R.layout.dialog_setting_subject);
		setContentView(view);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		subjectState = App.getSubjectState();
		initView();
		initViewSible();
		initOnclickListener();
		initState();
		// modify has to run after initViewSible because it reads the visibility that call settles.
		// Run earlier, it would see the layout's own visibility for options four to six.
		modify();
		setCancelable(false);
	}

	public void modify() {
		// Only GONE counts as hidden here; an INVISIBLE option keeps its flag. Example: grade 3
		// makes options four and five visible, and if the layout leaves option six GONE, index 5
		// is set to false.
		if (tv_one.getVisibility() == View.GONE) {
			subjectState.set(0, false);
		}
		if (tv_two.getVisibility() == View.GONE) {
			subjectState.set(1, false);
		}
		if (tv_three.getVisibility() == View.GONE) {
			subjectState.set(2, false);
		}
		if (tv_four.getVisibility() == View.GONE) {
			subjectState.set(3, false);
		}
		if (tv_five.getVisibility() == View.GONE) {
			subjectState.set(4, false);
		}
		if (tv_six.getVisibility() == View.GONE) {
			subjectState.set(5, false);
		}
	}

	private void initViewSible() {
		// Options are only ever made visible here, never hidden, so the layout alone decides their
		// visibility for other grades such as grade 1.
		if (gradeNum == CHUZHONG) {
			tv_four.setVisibility(View.VISIBLE);
			tv_five.setVisibility(View.VISIBLE);
			tv_six.setVisibility(View.VISIBLE);
		} else if (gradeNum == GAOZHONG || gradeNum == GAOKAOCHONGCI) {
			tv_four.setVisibility(View.VISIBLE);
			tv_five.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 初始化状态
	 */
	public void initState() {
		// initBG ignores positions above 6, so flags beyond the sixth are not painted.
		for (int i = 1; i < subjectState.size() + 1; i++) {
			initBG(i, subjectState.get(i - 1));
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
		} else if (position == 5) {
			if (isSelected) {
				tv_five.setBackgroundColor(Color.GREEN);
			} else {
				tv_five.setBackgroundResource(R.drawable.invite_item_bg);
			}
		} else if (position == 6) {
			if (isSelected) {
				tv_six.setBackgroundColor(Color.GREEN);
			} else {
				tv_six.setBackgroundResource(R.drawable.invite_item_bg);
			}
		}
	}

	private void initOnclickListener() {
		tv_one.setOnClickListener(this);
		tv_two.setOnClickListener(this);
		tv_three.setOnClickListener(this);
		tv_four.setOnClickListener(this);
		tv_five.setOnClickListener(this);
		tv_six.setOnClickListener(this);
		tv_cancel.setOnClickListener(this);
		tv_confirm.setOnClickListener(this);
	}

	private void initView() {
		tv_one = (TextView) view.findViewById(R.id.tv_one);
		tv_two = (TextView) view.findViewById(R.id.tv_two);
		tv_three = (TextView) view.findViewById(R.id.tv_three);
		tv_four = (TextView) view.findViewById(R.id.tv_four);
		tv_five = (TextView) view.findViewById(R.id.tv_five);
		tv_six = (TextView) view.findViewById(R.id.tv_six);
		tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
		tv_confirm = (TextView) view.findViewById(R.id.tv_confirm);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_confirm:
				// Flags cleared by modify for hidden options are stored together with the tapped
				// changes.
				App.setSubjectState(subjectState);
				if (mListener != null) {
					mListener.onSelectedCompleted();
				}
				dismiss();
	
				break;
			case R.id.tv_cancel:
				dismiss();
	
				break;
			case R.id.tv_one:
				// Each tap flips one flag, for example from true to false, and repaints only that
				// option.
				subjectState.set(0, !subjectState.get(0));
				initBG(1, subjectState.get(0));
				break;
			case R.id.tv_two:
				subjectState.set(1, !subjectState.get(1));
				initBG(2, subjectState.get(1));
				break;
			case R.id.tv_three:
				subjectState.set(2, subjectState.get(2) == false ? true : false);
				initBG(3, subjectState.get(2));
				break;
			case R.id.tv_four:
				subjectState.set(3, subjectState.get(3) == false ? true : false);
				initBG(4, subjectState.get(3));
				break;
			case R.id.tv_five:
				subjectState.set(4, subjectState.get(4) == false ? true : false);
				initBG(5, subjectState.get(4));
				break;
			case R.id.tv_six:
				subjectState.set(5, subjectState.get(5) == false ? true : false);
				initBG(6, subjectState.get(5));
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
