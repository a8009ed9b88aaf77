/*
 * Binds one invited teacher inside an invitation group, showing name, gender icon, rating, avatar
 * and whether the teacher accepted. The constructor receives the invitation's teach_id and amount
 * from the group holder's adapter. refreshView sets isReceive from the response status. The click
 * listener is created once in initView and reads mData and isReceive at tap time. It then opens
 * TeacherDetialNeedPayActivity with the teacher id, teach id, isReceive and amount.
 */
package com.melvebex.quanyoujiajiao.holder.student;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.melvebex.quanyoujiajiao.R;
import com.melvebex.quanyoujiajiao.activity.student.TeacherDetialNeedPayActivity;
import com.melvebex.quanyoujiajiao.bean.student.InvitionInfoBean;
import com.melvebex.quanyoujiajiao.holder.BaseHolder;
import com.melvebex.quanyoujiajiao.net.NetWorkUtils;
import com.melvebex.quanyoujiajiao.utils.UiUtils;
import com.melvebex.quanyoujiajiao.view.CircleImageView;

public class InviteInfoChileHolder extends BaseHolder<InvitionInfoBean.TeacherInfo> {
	

	private CircleImageView civ_avatar;
	private TextView tv_name;
	private ImageView iv_gender;
	private RatingBar rb_star;
	private TextView tv_state;
	private Activity mActivity;
	/**
	 * Written by refreshView and read only by the click listener; it is true when the teacher has
	 * not accepted.
	 */
	private boolean isReceive = false;
	private String teach_id;
	private String amount;
	public InviteInfoChileHolder(Activity activity,String teach,String amt){
		mActivity = activity;
		teach_id=teach;
		amount=amt;
	}
	@Override
	public View initView() {
		View view = UiUtils.inflateView(R.layout.child_yaoyue);
		civ_avatar = (CircleImageView) view.findViewById(R.id.civ_avatar);
		tv_name = (TextView) view.findViewById(R.id.tv_name);
		iv_gender = (ImageView) view.findViewById(R.id.iv_gender);
		rb_star = (RatingBar) view.findViewById(R.id.rb_star);
		tv_state = (TextView) view.findViewById(R.id.tv_state);
		
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mActivity,TeacherDetialNeedPayActivity.class);
				intent.putExtra("t_id", mData.getUser_id());
				intent.putExtra("teach_id", teach_id);
				intent.putExtra("isReceive", isReceive);
				intent.putExtra("amount", amount);
				mActivity.startActivity(intent);
			}
		});
		return view;
	}
	@Override
	public void refreshView() {
		tv_name.setText(mData.getUser_name());
		if("男".equals(mData.sex)){
			iv_gender.setImageResource(R.drawable.nansheng);
		}else if("女".equals(mData.sex)){
			iv_gender.setImageResource(R.drawable.nvsheng);
		}
		String star = mData.avg_star;
		// A null average shows zero stars, while text such as "5" becomes a rating of 5.
		if(star!=null){
		 Float avg_star = Float.valueOf(star);
		rb_star.setRating(avg_star);
		}else{
		 rb_star.setRating(0);
	    }
		String url = "https://tutoring.example/"+mData.avatar;
		NetWorkUtils.requestBitmap(url, civ_avatar);
		// Status 1 shows the accepted text and sets isReceive false; any other status, such as 0,
		// shows the not-accepted text and sets it true.
		if(mData.getResponse_status()== 1){
			tv_state.setText("已接受邀约");
			isReceive = false;
		}else{
			isReceive = true;
			tv_state.setText("未接受邀约");
		} 
	}


}
