/*
 * Shows a fixed-size, centered list of class addresses that Back cannot close, and reports which
 * row the user taps. The three-argument constructor stores the data and listener and inflates the
 * layout. onCreate sizes the window, binds the list through MyAdapter and attaches a row click
 * handler that calls the listener and closes the dialog.
 */
package com.melvebex.quanyoujiajiao.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import com.melvebex.quanyoujiajiao.R;
import com.melvebex.quanyoujiajiao.adapter.MyBaseAdapter;
import com.melvebex.quanyoujiajiao.bean.student.ClassAddressBean;
import com.melvebex.quanyoujiajiao.holder.BaseHolder;
import com.melvebex.quanyoujiajiao.holder.student.AddressHolder;
import com.melvebex.quanyoujiajiao.utils.UiUtils;

import java.util.ArrayList;

public class SelectMyAddressDialog extends Dialog {

	private ArrayList<ClassAddressBean.ClassAddress> mDatas;
	private ListView lv_address;

	public SelectMyAddressDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	public SelectMyAddressDialog(Context context, int theme) {
		super(context, theme);
	}

	public SelectMyAddressDialog(Context context) {
		super(context);
	}

	public SelectMyAddressDialog(Context context,
			ArrayList<ClassAddressBean.ClassAddress> datas, OnSelectFinishListener listener) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		mListener = listener;
		mDatas = datas;
		View view = UiUtils.inflateView(R.layout.dialog_select_myaddress);
		lv_address = (ListView) view.findViewById(R.id.lv_address);
		setContentView(view);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setGravity(Gravity.CENTER);
		// 设置dialog大小
		Window dialogWindow = getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// dip2px converts the dp sizes to pixels, giving a 250 by 300 dp window at any screen
		// density.
		lp.width = UiUtils.dip2px(250); // 宽度
		lp.height = UiUtils.dip2px(300); // 高度
		dialogWindow.setAttributes(lp);
		// Back does not close the dialog, so tapping a row is the way to dismiss it.
		setCancelable(false);

		MyAdapter myAdapter = new MyAdapter(mDatas);
		lv_address.setAdapter(myAdapter);
		lv_address.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if(mListener!=null){
					// Passes the row index, not the adapter's item id. Index 0 is the first
					// address in mDatas, so the caller can look the item up in the same list.
					mListener.onFinish(position);
				}
				dismiss();
			}
		});
	}

	private class MyAdapter extends MyBaseAdapter<ClassAddressBean.ClassAddress> {

		public MyAdapter(ArrayList<ClassAddressBean.ClassAddress> data) {
			super(data);
		}

		@Override
		public BaseHolder<ClassAddressBean.ClassAddress> getHolder(int position) {
			return new AddressHolder();
		}

	}

	/**
	 * Set only by the three-argument constructor; when it is null, a row tap only dismisses.
	 */
	private OnSelectFinishListener mListener;

	public interface OnSelectFinishListener {
		void onFinish(int id);
	}
}
