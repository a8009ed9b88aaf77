/*
 * Shows one saved class address as a list row with edit and delete actions. initView inflates the
 * row and makes a tap on it open EditAddressActivity in update mode. refreshView fills the two
 * text views from the bound item and wires the delete icon to delAddress. delAddress posts a
 * delete request. When the server reports success, it removes the item from the list passed in at
 * construction, clears the static ClassAddressActivity.address_default if that list becomes empty,
 * and tells the adapter to redraw.
 */
package com.melvebex.quanyoujiajiao.holder.student;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.melvebex.quanyoujiajiao.R;
import com.melvebex.quanyoujiajiao.activity.student.ClassAddressActivity;
import com.melvebex.quanyoujiajiao.activity.student.EditAddressActivity;
import com.melvebex.quanyoujiajiao.bean.student.ClassAddressBean;
import com.melvebex.quanyoujiajiao.fragment.student.ClassAddressFragment;
import com.melvebex.quanyoujiajiao.fragment.student.DelClassAddressFragment;
import com.melvebex.quanyoujiajiao.holder.BaseHolder;
import com.melvebex.quanyoujiajiao.net.NetWorkUtils;
import com.melvebex.quanyoujiajiao.net.StatusUtils;
import com.melvebex.quanyoujiajiao.utils.UiUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class DeleteClassAddressHolder  extends BaseHolder<ClassAddressBean.ClassAddress> {

	private TextView tv_address;
	private TextView tv_addressdetial;
	private ImageView iv_del;
	private DelClassAddressFragment.MyAdapter mAdapter;
	private ArrayList<ClassAddressBean.ClassAddress> mDataList;
	private Activity ac;
	/**
	 * The adapter and list are kept so that a successful delete can change the list and refresh
	 * the adapter from inside this holder.
	 */
	public DeleteClassAddressHolder(Activity act,DelClassAddressFragment.MyAdapter adapter,ArrayList<ClassAddressBean.ClassAddress> dataList){
		this.mAdapter=adapter;
		this.mDataList=dataList;
		this.ac=act;
	}
	@Override
	public View initView() {
		View view=UiUtils.inflateView(R.layout.item_delete_address);
		tv_address=(TextView)view.findViewById(R.id.tv_address);		
		tv_addressdetial=(TextView)view.findViewById(R.id.tv_addressdetial);	
		iv_del=(ImageView)view.findViewById(R.id.iv_del);
		// The listener reads mData when tapped, not when it is set, so it sends the address bound
		// to the row at that moment; isAdded 0 and flag "update" go with the id and both address
		// texts.
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//修改地址
				Intent i=new Intent(ac,EditAddressActivity.class);
				i.putExtra("addr_id", mData.getId());
				i.putExtra("isAdded", 0);
				i.putExtra("addr_name",mData.getAddress());
				i.putExtra("addr_detail_name",mData.addr_detail);
				i.putExtra("flag", "update");
				ac.startActivity(i);
				
			}
		});
		return view;
	}

	@Override
	public void refreshView() {
		tv_address.setText(mData.getAddress());
		tv_addressdetial.setText(mData.getAddr_detail());
		iv_del.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				delAddress(mData.getId());
			}
		});
		// This is also checked on every bind, so an empty list resets the shared default address
		// even when no delete happened here.
		if(mDataList==null||mDataList.size()==0){
			ClassAddressActivity.address_default="";
		}
		
	}
	private void delAddress(String id){
		final ClassAddressBean.ClassAddress address=mData;
		// The form carries the address id, its name and the "delete" flag, and is sent by POST to
		// the update_addr endpoint.
		HashMap<String, String> map=new HashMap<String, String>();
		map.put("addr_id",id);//地址的id
		map.put("addr_name", mData.getAddress());
		map.put("flag", "delete");
		String url="https://tutoring.example/profile?f=update_addr";
		NetWorkUtils.requestJsonObject(Request.Method.POST,url, new NetWorkUtils.OnJsonObjectFinishListener() {
			
			@Override
			public void onSuccess(JSONObject result) {
				try {
					UiUtils.showToast(result.getString("msg"));
					// The server's message is shown whatever the status, but only StatusUtils.SUCCESS removes
					// the row locally.
					if(StatusUtils.SUCCESS.equals(result.getString("status"))){
						// The address this row showed when tapped, even if the row has been
						// rebound since.
						ClassAddressFragment.updateList(address,false);
						mDataList.remove(address);
						
						
						if(mDataList!=null&& mDataList.size()==0){
							ClassAddressActivity.address_default="";
						}
						
						mAdapter.notifyDataSetChanged();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(VolleyError error) {
				
			}
		}, map, "reset_pwd",ac, true);
		
	
		
	}

}
