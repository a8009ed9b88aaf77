/*
 * Edits one extra certificate in a list: the row shows a numbered label and an editable name,
 * writes each change back into the shared certificate list and hands that list to
 * OtherAuthenticationActivity through setTemp, and deletes a certificate through a POST request.
 * The holder keeps the activity, adapter and list it was built with, so edits and deletions land
 * in the caller's list and notifyDataSetChanged redraws the rows after a deletion. initView must
 * run before refreshView, which wires the text watcher and delete button.
 */
package com.melvebex.quanyoujiajiao.holder.teacer;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.melvebex.quanyoujiajiao.R;
import com.melvebex.quanyoujiajiao.activity.teacher.OtherAuthenticationActivity;
import com.melvebex.quanyoujiajiao.bean.teacher.MyCert;
import com.melvebex.quanyoujiajiao.fragment.OtherAuthenticationEditFragment;
import com.melvebex.quanyoujiajiao.holder.BaseHolder;
import com.melvebex.quanyoujiajiao.net.NetWorkUtils;
import com.melvebex.quanyoujiajiao.net.StatusUtils;
import com.melvebex.quanyoujiajiao.utils.UiUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class OtherAuthenticationEditHolder extends BaseHolder<MyCert.Other>{
	
	private TextView tv_authentication_order;
	
	private EditText et_authentication_name;
	
	private ImageView iv_delete;
	
	private OtherAuthenticationActivity mActivity;
	
	private OtherAuthenticationEditFragment.MyAdapter mAdapter;
	
	private ArrayList<MyCert.Other> dataList;

	public OtherAuthenticationEditHolder(Activity activity,OtherAuthenticationEditFragment.MyAdapter adapter,ArrayList<MyCert.Other> others) {
		// The activity must be an OtherAuthenticationActivity; any other type fails this cast.
		this.mActivity = (OtherAuthenticationActivity) activity;
		this.mAdapter = adapter;
		this.dataList = others;
	}
	
	@Override
	public View initView() {
		View view = UiUtils.inflateView(R.layout.item_other_authentication_edit);
		tv_authentication_order = (TextView)view.findViewById(R.id.tv_authentication_order);
		et_authentication_name = (EditText)view.findViewById(R.id.et_authentication_name);
		iv_delete = (ImageView)view.findViewById(R.id.iv_delete);
		return view;
	}

	@Override
	public void refreshView() {
		// The label uses mPosition directly, so position 0 reads "证书0".
		tv_authentication_order.setText("证书"+mPosition);
		et_authentication_name.setText(mData.cert_name);
		et_authentication_name.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				String finalStr = s.toString();
				// mPosition is read when the text changes, so the edit goes to the list entry at
				// the row's current position.
				dataList.get(mPosition).cert_name=finalStr;
				mActivity.setTemp(dataList);
			}
		});
		iv_delete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				deleteCert();
			}
		});
	}
	
	/**
	 * Asks the server to delete this certificate. The local list changes only when the reply
	 * status is StatusUtils.SUCCESS.
	 */
	public void deleteCert(){
		HashMap<String, String> map = new HashMap<String, String>();
		// The request names the certificate type, the delete action and this row's id from mData.
		map.put("cert_type", "9");
		map.put("flag", "delete");
		map.put("cert_id", mData.id);
		NetWorkUtils.requestJsonObject(Request.Method.POST, "https://tutoring.example/profile?f=update_cert", new NetWorkUtils.OnJsonObjectFinishListener() {
			
			@Override
			public void onSuccess(JSONObject result) {
				try {
					String status = result.getString("status");
					if (StatusUtils.SUCCESS.equals(status)) {
						// Removes the entry found at mPosition; remove(Object) drops the first
						// element equal to it. The activity and adapter then see the shorter list.
						dataList.remove(dataList.get(mPosition));
						mActivity.setTemp(dataList);
						mAdapter.notifyDataSetChanged();
					}else {
						UiUtils.	showToast("操作失败");
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// A reply without a readable status gets the same toast as a non-success
					// status.
					UiUtils.showToast("操作失败");
				}
			}
			
			@Override
			public void onFailure(VolleyError error) {
				// Network failures show a separate message and leave the list unchanged.
				UiUtils.showToast("请检查网络设置");
			}
		}, map, "update_cert", mActivity, true);
	}

}
