/*
 * Shows a non-cancelable dialog listing the ten banks held in the parallel arrays images and
 * names. Tapping a row passes the image id and name at that index to OnFinishListener and closes
 * the dialog. Only the constructor that takes a listener inflates the layout and wires the list;
 * the other three leave the dialog empty.
 */
package com.melvebex.quanyoujiajiao.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.melvebex.quanyoujiajiao.R;
import com.melvebex.quanyoujiajiao.utils.UiUtils;

public class SelectBankDialog extends Dialog {

	private ListView lv_bank;
	private OnFinishListener mListener;

	// 图片
	public static int[] images = { R.drawable.zhong_hang, R.drawable.jian_hang,
			R.drawable.nong_ye, R.drawable.gong_shang, R.drawable.you_zheng,
			R.drawable.min_sheng, R.drawable.xing_ye, R.drawable.guang_da,
			R.drawable.bei_jing, R.drawable.zhao_shang };

	public static String[] names = { "中国银行", "建设银行", "农业银行", "工商银行", "中国邮政",
			"民生银行", "兴业银行", "光大银行", "北京银行", "招商银行" };

	public SelectBankDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	public SelectBankDialog(Context context, int theme) {
		super(context, theme);
	}

	public SelectBankDialog(Context context) {
		super(context);
	}

	public SelectBankDialog(Context context, OnFinishListener listener) {
		super(context);
		// The title feature is requested before setContentView, and initView() runs after it,
		// because findViewById on the dialog needs the content in place.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		mListener = listener;
		View view = UiUtils.inflateView(R.layout.dialog_select_bankcard);
		setContentView(view);
		initView();
		// 设置一个对话框不能被关闭
		setCancelable(false);
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置dialog在屏幕中的位置
		getWindow().setGravity(Gravity.CENTER);
		Window window = getWindow();
		// 获取窗口布局的参数对象
		WindowManager.LayoutParams params = window.getAttributes();
		params.width = UiUtils.dip2px(250);
		params.height = UiUtils.dip2px(300);
		// 为窗口重新设置属性
		window.setAttributes(params);
		// 设置一个对话框不能被关闭
		setCancelable(false);
	}

	/**
	 * 初始化view
	 */
	private void initView() {
		// Looked up on the dialog, so this returns the view only after setContentView.
		lv_bank = (ListView) findViewById(R.id.lv_bank);
		MyAdapter adapter = new MyAdapter();
		lv_bank.setAdapter(adapter);

		lv_bank.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Without a listener, a tap neither reports a choice nor dismisses the dialog.
				if (mListener != null) {
					// The position indexes both arrays directly; for example, position 0 passes
					// images[0] and names[0].
					mListener.completed(images[position], names[position]);
					dismiss();
				}
			}
		});
	}

	public interface OnFinishListener {
		/**
		 * @param image
		 *            选中银行的图片资源id
		 * @param name
		 *            选中银行的名称
		 */
		public void completed(int image, String name);
	}

	private class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return images.length;
		}

		@Override
		public Object getItem(int position) {
			// Always null; rows read their data straight from the static arrays by position.
			return null;
		}

		@Override
		public long getItemId(int position) {
			// Uses the row position as the id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows are inflated only once. Their image and text are rewritten on every
			// call, so no stale bank is shown.
			if (convertView == null) {
				convertView = UiUtils.inflateView(R.layout.item_select_bankcard);
			}
			ImageView iv_bank = (ImageView) convertView
					.findViewById(R.id.iv_bank);
			TextView tv_bank = (TextView) convertView
					.findViewById(R.id.tv_bank);
			iv_bank.setImageResource(images[position]);
			tv_bank.setText(names[position]);
			return convertView;
		}
	}
}
