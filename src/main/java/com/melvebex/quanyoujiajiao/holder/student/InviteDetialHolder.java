/*
 * Binds one nearby-teacher record from NearestTeacher.Data into the invite-teacher row layout,
 * showing avatar, gender icon, star rating, school, name and lesson hours. initView looks up the
 * views once, and refreshView refills them for whichever item is bound. refreshView then replaces
 * the row's click listener, so a tap opens the simple teacher detail page for that teacher.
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
import com.melvebex.quanyoujiajiao.bean.student.NearestTeacher;
import com.melvebex.quanyoujiajiao.holder.BaseHolder;
import com.melvebex.quanyoujiajiao.net.NetWorkUtils;
import com.melvebex.quanyoujiajiao.utils.UiUtils;
import com.melvebex.quanyoujiajiao.view.CircleImageView;

/**
 *  @描述   : 约老师
 *     
 */
public class InviteDetialHolder extends BaseHolder<NearestTeacher.Data> {

	private View view;
	private ImageView iv_gender;
	private TextView tv_name;
	private TextView tv_school;
	private TextView tv_classNum;
	private CircleImageView civ_avatar;
	private Activity mActivity;
	private RatingBar rb_star;
	public InviteDetialHolder(Activity activity) {
		mActivity = activity;
	}

	@Override
	public View initView() {
		view = UiUtils.inflateView(R.layout.item_student_invite_detial);
		civ_avatar = (CircleImageView) view.findViewById(R.id.civ_avatar);
		iv_gender = (ImageView) view.findViewById(R.id.iv_gender);
		tv_school = (TextView) view.findViewById(R.id.tv_school);
		tv_classNum = (TextView) view.findViewById(R.id.tv_classNum);
		tv_name = (TextView) view.findViewById(R.id.tv_name);
		rb_star = (RatingBar) view.findViewById(R.id.rb_star);
		return view;
	}

	@Override
	public void refreshView() {
		 // Only the two listed sex values change the icon; anything else, including null, keeps
		 // whatever image the view already had.
		 if("男".equals(mData.sex)){
			 iv_gender.setImageResource(R.drawable.nansheng);
		 }else if("女".equals(mData.sex)){
			 iv_gender.setImageResource(R.drawable.nvsheng);
		 }
		 String star = mData.avg_star;
		 // The rating comes from the avg_star text: null gives 0, and "3.5" gives 3.5 stars.
		 if(star!=null){
		 Float avg_star = Float.valueOf(star);
		 rb_star.setRating(avg_star);
		 }else{
			rb_star.setRating(0);
		 }
		 // The URL is built by appending the avatar path to the site root before NetWorkUtils
		 // loads it into civ_avatar.
		 String url = "https://tutoring.example/"+mData.avatar;
		 NetWorkUtils.requestBitmap(url, civ_avatar);
		 
		 tv_school.setText(mData.college);
		 
		 String name = mData.getUser_name();
		 tv_name.setText(name);
		 
		 // Lesson hours come from teach_time here; null or empty shows "0课时", otherwise the value
		 // gets "课时" appended, so "8" becomes "8课时".
		 if(TextUtils.isEmpty(mData.teach_time)){
			 tv_classNum.setText("0课时");
		 }else{
			 tv_classNum.setText(mData.teach_time+"课时");
		 }
		
		 view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {		
				Intent intent = new Intent(UiUtils.getContext(),TeacherDetailInfoActivity.class);
				intent.putExtra("simp", 1);//标识简单型老师详细信息页面
				intent.putExtra("teacher_id", mData.user_id);//老师详细页面直接传id
				mActivity.startActivity(intent);
			}
		});
	}

}
