/*
 * Binds one teacher record to a list row showing avatar, gender icon, star rating, name, college,
 * motto and lesson count, and opens TeacherDetailInfoActivity when the row is tapped. initView
 * inflates the layout and caches its child views, and refreshView fills them from mData, so
 * initView must run first. The click listener reads mData at tap time, so it follows whichever
 * record the row was last bound to.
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
import com.melvebex.quanyoujiajiao.bean.student.PackageTeacherBean;
import com.melvebex.quanyoujiajiao.holder.BaseHolder;
import com.melvebex.quanyoujiajiao.net.NetWorkUtils;
import com.melvebex.quanyoujiajiao.utils.UiUtils;
import com.melvebex.quanyoujiajiao.view.CircleImageView;

public class PackageTeacherHolder extends BaseHolder<PackageTeacherBean.PackageTeacher> {
	private CircleImageView civ_avatar;
	private RatingBar rb_star;
	private TextView tv_name;
	private TextView tv_school;
	private TextView tv_classNum;//课时
	private TextView tv_motto;
	private ImageView iv_gender;
	private Activity ac;

	public PackageTeacherHolder(Activity activity) {
		ac =activity;
	}

	@Override
	public View initView() {
		View view = UiUtils
				.inflateView(R.layout.item_student_packageteacher);
		civ_avatar = (CircleImageView) view.findViewById(R.id.civ_avatar);
		iv_gender = (ImageView) view.findViewById(R.id.iv_gender);
		rb_star = (RatingBar) view.findViewById(R.id.rb_star);
		tv_name = (TextView) view.findViewById(R.id.tv_name);
		tv_school = (TextView) view.findViewById(R.id.tv_school);
		tv_classNum = (TextView) view.findViewById(R.id.tv_classNum);
		tv_motto = (TextView)view.findViewById(R.id.tv_motto);
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				Intent i = new Intent(ac, TeacherDetailInfoActivity.class);
				
        		// The detail screen receives the teacher_id of the record bound at tap time, plus
        		// a fixed simp value of 2.
        		i.putExtra("teacher_id", mData.teacher_id);
        		i.putExtra("simp", 2);
        		
        		ac.startActivity(i);
			}
		});
		return view;
	}

	@Override
	public void refreshView() {
		tv_name.setText(mData.getUser_name());
		// Only the two exact sex strings set an icon; any other value, including null, leaves
		// whatever image the view already holds.
		if ("男".equals(mData.sex)) {
			iv_gender.setImageResource(R.drawable.nansheng);
		} else if ("女".equals(mData.sex)) {
			iv_gender.setImageResource(R.drawable.nvsheng);
		}
		String star = mData.getAvg_star();
		// A null average shows zero stars; a non-null value must parse as a float, e.g. "4.5"
		// gives a rating of 4.5.
		if (star != null) {
			Float avg_star = Float.valueOf(star);
			rb_star.setRating(avg_star);
		}else {
			rb_star.setRating(0f);
		}
		String url = "https://tutoring.example/" + mData.avatar;
		NetWorkUtils.requestBitmap(url, civ_avatar);
		tv_school.setText(mData.getCollege());
		tv_motto.setText(mData.getMotto());
		String classNum = mData.getTeach_time();
		// Null or empty teach_time shows "0课时"; otherwise the value gets the same suffix, e.g.
		// "12" shows "12课时".
		if (TextUtils.isEmpty(classNum)) {
			tv_classNum.setText("0课时");
		} else {
			tv_classNum.setText(classNum + "课时");
		}
	}

}
