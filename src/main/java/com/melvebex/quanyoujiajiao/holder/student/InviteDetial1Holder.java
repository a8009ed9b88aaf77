/*
 * Binds one teacher entry on the invite-teacher detail screen to a row showing avatar, gender
 * icon, star rating, name, school and total lesson hours. refreshView must follow initView, since
 * it writes into the views that initView looked up. Each bind also re-sets the row's click
 * listener, which opens TeacherDetailInfoActivity for the bound teacher.
 */
package com.melvebex.quanyoujiajiao.holder.student;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.melvebex.quanyoujiajiao.R;
import com.melvebex.quanyoujiajiao.activity.student.TeacherDetailInfoActivity;
import com.melvebex.quanyoujiajiao.bean.student.InvationDetialInfo;
import com.melvebex.quanyoujiajiao.holder.BaseHolder;
import com.melvebex.quanyoujiajiao.net.NetWorkUtils;
import com.melvebex.quanyoujiajiao.utils.UiUtils;
import com.melvebex.quanyoujiajiao.view.CircleImageView;

/**
 *  @描述: 约老师老师详情holder                 
 *     
 */
public class InviteDetial1Holder extends BaseHolder<InvationDetialInfo.TeacherINfo> {


	private TextView tv_name;
	private TextView tv_school;
	private TextView tv_classNum;
	private View view;
	private CircleImageView civ_avatar;
	private ImageView iv_gender;
	private Activity mActivity;
	private RatingBar rb_star;
	public InviteDetial1Holder(Activity activity) {
		mActivity=activity;
	}
	@Override
	public View initView() {
		view = UiUtils.inflateView(R.layout.item_student_invite_detial);
		civ_avatar = (CircleImageView) view.findViewById(R.id.civ_avatar);
		iv_gender = (ImageView) view.findViewById(R.id.iv_gender);
		tv_school = (TextView) view.findViewById(R.id.tv_school);
		tv_name = (TextView) view.findViewById(R.id.tv_name);
		tv_classNum = (TextView) view.findViewById(R.id.tv_classNum);
		rb_star=(RatingBar) view.findViewById(R.id.rb_star);
		return view;
	}

	@Override
	public void refreshView() {
		 // A sex value other than the two checked strings leaves the gender icon unchanged.
		 if("男".equals(mData.sex)){
			 iv_gender.setImageResource(R.drawable.nansheng);
		 }else if("女".equals(mData.sex)){
			 iv_gender.setImageResource(R.drawable.nvsheng);
		 }
	
		 String star = mData.avg_star;
		 // A null average shows zero stars; otherwise the text is parsed, so "4.5" gives a rating
		 // of 4.5.
		 if(star!=null){
		 Float avg_star = Float.valueOf(star);
		 rb_star.setRating(avg_star);
		 }else{
			 rb_star.setRating(0);
		 }
		 tv_name.setText(mData.getUser_name());
		 // The avatar field is a path appended to the site root, and NetWorkUtils loads it into
		 // the circular image.
		 String url = "https://tutoring.example/"+mData.avatar;
		 NetWorkUtils.requestBitmap(url, civ_avatar);
		 tv_school.setText(mData.college);
		 // A null or empty total shows "0课时"; a value such as "12" shows "12课时".
		 if(TextUtils.isEmpty(mData.getTeach_total_time())){
			 tv_classNum.setText("0课时");
		 }else{
			 tv_classNum.setText(mData.getTeach_total_time()+"课时");
		 }
		 
		 view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {		
				// The intent is built from the application context but started from the held
				// activity; simp 1 and the teacher id are the only extras sent.
				Intent intent = new Intent(UiUtils.getContext(),TeacherDetailInfoActivity.class);
				intent.putExtra("simp", 1);//标识简单型老师详细信息页面
				intent.putExtra("teacher_id", mData.user_id);//老师详细页面直接传id
				mActivity.startActivity(intent);
			}
		});
	}

}
