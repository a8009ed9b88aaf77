/*
 * List row for a student's class addresses that carries a "set as default" action. refreshView
 * shows the address and its detail, and enables the button only for rows that are not the default.
 * A click posts the change to the server. On success, updateState marks this row as default in the
 * shared list, tells the listener and refreshes the adapter, which rebinds every row. Along the
 * way the holder writes ClassAddressActivity.address_default so that the activity holds the chosen
 * address.
 */
package com.melvebex.quanyoujiajiao.holder.student;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.melvebex.quanyoujiajiao.R;
import com.melvebex.quanyoujiajiao.activity.student.ClassAddressActivity;
import com.melvebex.quanyoujiajiao.bean.student.ClassAddressBean;
import com.melvebex.quanyoujiajiao.fragment.student.ClassAddressFragment;
import com.melvebex.quanyoujiajiao.holder.BaseHolder;
import com.melvebex.quanyoujiajiao.net.NetWorkUtils;
import com.melvebex.quanyoujiajiao.net.StatusUtils;
import com.melvebex.quanyoujiajiao.utils.UiUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ClassAddressHolder extends BaseHolder<ClassAddressBean.ClassAddress> {

	/**
	 * Per-holder flag: on this holder's first bind it counts the defaults in the whole list, and
	 * if there are none it takes the first entry's address as address_default.
	 */
	private boolean isFirstRefresh = true;
	/**
	 * 地址
	 */
	private TextView tv_address;
	/**
	 * 详细地址
	 */
	private TextView tv_detialaddress;
	/**
	 * 设为默认
	 */
	private TextView tv_setdefault;
	private int mDefaultPos;

	private Activity ac;
	private ClassAddressFragment.MyAdapter mAdapter;
	/**
	 * The same list the adapter displays, so updateState's flag changes appear once
	 * notifyDataSetChanged runs.
	 */
	private ArrayList<ClassAddressBean.ClassAddress> list;
	private OnSetDefaultListener mListener;

	public ClassAddressHolder(Activity act,
			ArrayList<ClassAddressBean.ClassAddress> data, ClassAddressFragment.MyAdapter adapter, OnSetDefaultListener listener) {
		this.ac = act;
		this.list = data;
		this.mAdapter = adapter;
		this.mListener = listener;
	}

	@Override
	public View initView() {
		View view = UiUtils.inflateView(R.layout.item_student_classaddress);
		tv_address = (TextView) view.findViewById(R.id.tv_address);// 地址
		tv_detialaddress = (TextView) view
				.findViewById(R.id.tv_detialaddress);// 详细地址
		tv_setdefault = (TextView) view.findViewById(R.id.tv_setdefault);// 设为默认
		
		return view;
	}

	@Override
	public void refreshView() {
		if (isFirstRefresh) {
			int num = 0;
			for(int i=0;i<list.size();i++){
				if(list.get(i).getSet_default_at()==1){
					num++;
				}
			}
			// 没有默认地址时取第一条
			if (num == 0) {
				ClassAddressActivity.address_default = list.get(0).getAddress();
			}
			
			isFirstRefresh = false;
		}
		mDefaultPos = ClassAddressFragment.getDefaultPos();
		tv_address.setText(mData.getAddress());
		tv_detialaddress.setText(mData.getAddr_detail());

		// A flag of 1 means default: the button is grey and disabled. A flag of 0 makes it orange
		// and clickable. Any other value leaves the button as the previous row bound to this
		// reused view left it.
		if (mData.getSet_default_at()==1) {
			ClassAddressActivity.address_default = mData.getAddress();
			tv_setdefault.setTextColor(Color.GRAY);
			tv_setdefault.setEnabled(false);
		}else if(mData.getSet_default_at()==0){
			tv_setdefault.setTextColor(Color.parseColor("#fdab5d"));
			tv_setdefault.setEnabled(true);
		}
		// A new listener is set on each refresh, and it reads mData only at click time, so it
		// always acts on the row currently bound.
		tv_setdefault.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setAddressDefault();
			}
		});

	}

	/**
	 * 收货地址设置默认
	 */
	private void setAddressDefault() {

		// address_default is updated before the request is sent, so it changes even when the
		// server call fails.
		ClassAddressActivity.address_default = mData.address;
		// Request body: the address id, the address text, flag "default" and the detail text.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("addr_id", mData.id);
		map.put("addr_name", mData.address);
		map.put("flag", "default");
		map.put("addr_detail_name", mData.getAddr_detail());
		NetWorkUtils.requestJsonObject(
				Request.Method.POST, "https://api.example/profile?f=update_addr",
				new NetWorkUtils.OnJsonObjectFinishListener() {
					@Override
					public void onSuccess(JSONObject result) {
						try {
							String state = result.getString("status");
							// Only status StatusUtils.SUCCESS counts as success. If the "status" key is
							// missing, a JSONException is caught and printed, and no toast is
							// shown.
							if (StatusUtils.SUCCESS.equals(state)) {
								UiUtils.showToast("设置默认成功");
								updateState();
							} else {
								UiUtils.showToast("设置默认失败");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(VolleyError error) {
						// Network-level failures only show a toast; no list state is changed.
						UiUtils.showToast("请检查您的网络");
					}
				}, map, "reset_pwd", ac, true);
	}

	/**
	 * Only this holder's position gets set_default_at 1; every other entry gets 0. This relies on
	 * mPosition being the index in list.
	 */
	public void updateState() {
		// For example, with 3 entries and mPosition 1 the flags become 0, 1, 0.
		for (int i = 0; i < list.size(); i++) {
			if (mPosition == i) {
				list.get(i).set_default_at = 1;
			} else {
				list.get(i).set_default_at = 0;
			}
		}
		if (mListener!=null) {
			mListener.setDefaultPosition(mPosition);
		}
		// Rebinding makes the previous default row re-enable its button and this row grey out.
		mAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Lets the owner record which index became the default after a successful update.
	 */
	public interface OnSetDefaultListener{
		void setDefaultPosition(int position);
	}

}
