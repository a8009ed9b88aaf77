/*
 * Binds one invitation group: its number, a nested list of invited teachers, and a tap target that
 * opens InviteDetialCancleActivity for the invitation. refreshView builds a fresh inner adapter
 * from the bound item's teacher list, teach_id and amount, and sets it on the nested MyListView.
 * It then calls setListViewHeight so the list is tall enough to show every row. The inner
 * MyAdapter gives each teacher an InviteInfoChileHolder carrying the group's teach_id and amount.
 */
package com.melvebex.quanyoujiajiao.holder.student;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvebex.quanyoujiajiao.R;
import com.melvebex.quanyoujiajiao.activity.student.inviteinfo.InviteDetialCancleActivity;
import com.melvebex.quanyoujiajiao.adapter.MyBaseAdapter;
import com.melvebex.quanyoujiajiao.bean.student.InvitionInfoBean;
import com.melvebex.quanyoujiajiao.holder.BaseHolder;
import com.melvebex.quanyoujiajiao.utils.UiUtils;
import com.melvebex.quanyoujiajiao.view.MyListView;

import java.util.ArrayList;

public class InviteInfoHolder extends BaseHolder<InvitionInfoBean.InviteInfo> {
	private TextView num;
	private MyListView list;// 邀约老师列表
	private LinearLayout ll_invatelist;
	private Activity mActivity;
	MyAdapter myadapter;
	public ArrayList<InvitionInfoBean.TeacherInfo> teacherList;
	public String invitationNum;
	private String teach_id;
	public InviteInfoHolder(Activity activity) {
		mActivity = activity;
	}
	

	@Override
	public View initView() {
		View view = UiUtils.inflateView(R.layout.group_yaoyue);
		num = (TextView) view.findViewById(R.id.tv_yaoyuenum);
		ll_invatelist = (LinearLayout) view.findViewById(R.id.ll_invatelist);
		list = (MyListView) view.findViewById(R.id.lv_child);
		return view;
	}
	// 计算嵌套列表所有条目的总高度，使其完整显示
	private void setListViewHeight(){
		 // This works only after the adapter is set, since list.getCount() and myadapter both read
		 // the current teacher list.
		 int totalHeight = 0;
	        for (int i = 0; i < list.getCount(); i++) {
	            // Each row is built and measured unconstrained; for example, three 100px rows with
	            // a 2px divider give 300 + 2×2 = 304px.
	            View listItem = myadapter.getView(i, null, list);
	            listItem.measure(0, 0);
	            totalHeight += listItem.getMeasuredHeight();
	        }
	        ViewGroup.LayoutParams params = list.getLayoutParams();
	        params.height = totalHeight + (list.getDividerHeight() * (myadapter      
	                .getCount() - 1));
	        ((ViewGroup.MarginLayoutParams)params).setMargins(10, 10, 10, 10);
	        list.setLayoutParams(params);
	}
	
	
	@Override
	public void refreshView() {
		this.teach_id=mData.getTeach_id();
		num.setText(mData.getInvitationNum());
		// 数据
		ArrayList<InvitionInfoBean.TeacherInfo> teacherList = mData.getTeacherList();
		String amount = mData.getAmount();
		//添加适配器
		myadapter = this.new MyAdapter(teacherList,teach_id,amount);
		list.setAdapter(myadapter);
		setListViewHeight();
		
		 
	
	
		

		final String teach_id = mData.teach_id;
		ll_invatelist.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent intent = new Intent(mActivity,InviteDetialCancleActivity.class);
				intent.putExtra("teach_id",teach_id);
				// The invitation number is read when tapped, so the activity receives the item
				// bound to the row at that moment.
				intent.putExtra("sn", mData.getInvitationNum());
				mActivity.startActivity(intent);
			}
        });
	}
	
	/**
	 * This is a non-static inner class so that getHolder can pass the outer holder's activity to
	 * each child holder.
	 */
	private class MyAdapter extends MyBaseAdapter<InvitionInfoBean.TeacherInfo> {
		private String teach_id;
		private String amount;
		public MyAdapter(ArrayList<InvitionInfoBean.TeacherInfo> data,String teach,String amt) {
			super(data);
			teach_id = teach;
			amount = amt;
		}

		@Override
		public BaseHolder<InvitionInfoBean.TeacherInfo> getHolder(int position) {
			
			return new InviteInfoChileHolder(mActivity,teach_id,amount);
		}
		
	}

}
