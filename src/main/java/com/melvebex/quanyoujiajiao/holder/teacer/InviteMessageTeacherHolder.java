/*
 * Binds one lesson invitation to a row with avatar, gender icon, name, age, grade, subject,
 * amount, date and time range, and opens TeacherInviteDetailActivity on tap. initView inflates the
 * layout and keeps its root; refreshView fills the children from mData and sets the row's click
 * listener, so initView must come first. Each refresh replaces the previous listener, and the
 * listener reads mData when tapped.
 */
package com.melvebex.quanyoujiajiao.holder.teacer;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvebex.quanyoujiajiao.R;
import com.melvebex.quanyoujiajiao.activity.teacher.TeacherInviteDetailActivity;
import com.melvebex.quanyoujiajiao.bean.teacher.InviteInfoList;
import com.melvebex.quanyoujiajiao.holder.BaseHolder;
import com.melvebex.quanyoujiajiao.net.NetWorkUtils;
import com.melvebex.quanyoujiajiao.utils.UiUtils;
import com.melvebex.quanyoujiajiao.view.CircleImageView;

public class InviteMessageTeacherHolder extends BaseHolder<InviteInfoList.Data> {

	private Activity act;

	public InviteMessageTeacherHolder(Activity activity) {
		act = activity;
	}

	private TextView tv_age;

	private TextView tv_classCategory;

	private TextView tv_subject;

	private TextView tv_privce;

	private TextView tv_date;

	private TextView tv_name;

	private CircleImageView civ_avatar;

	private TextView tv_time;

	private ImageView iv_gender;

	/**
	 * Root row view, kept as a field so refreshView can attach the click listener to it.
	 */
	private View view;

	@Override
	public View initView() {
		view = UiUtils.inflateView(R.layout.invite_message_teacher);
		civ_avatar = (CircleImageView) view.findViewById(R.id.civ_avatar);
		iv_gender = (ImageView) view.findViewById(R.id.iv_gender);
		tv_name = (TextView) view.findViewById(R.id.tv_name);
		tv_age = (TextView) view.findViewById(R.id.tv_age);
		tv_classCategory = (TextView) view.findViewById(R.id.tv_classCategory);
		tv_subject = (TextView) view.findViewById(R.id.tv_subject);
		tv_privce = (TextView) view.findViewById(R.id.tv_privce);
		tv_date = (TextView) view.findViewById(R.id.tv_date);
		tv_time = (TextView) view.findViewById(R.id.tv_time);
		return view;
	}

	@Override
	public void refreshView() {
		String url = "https://tutoring.example/"+mData.avatar;
		NetWorkUtils.requestBitmap(url, civ_avatar);
		if ("男".equals(mData.sex))
      		iv_gender.setImageResource(R.drawable.nansheng);
      	else if ("女".equals(mData.sex))
      		iv_gender.setImageResource(R.drawable.nvsheng);
		tv_name.setText(mData.user_name);
		tv_age.setText(mData.stu_age+"岁");
		tv_classCategory.setText(mData.grade_name);
		tv_subject.setText(mData.course_name);
		// amount is parsed as a float and divided by 100, e.g. "1250" shows "12.5"; the value must
		// be numeric.
		tv_privce.setText(Float.valueOf(mData.amount)/100+"");
		tv_date.setText(mData.teach_date);
		//接收字符串
		String teach_start = mData.teach_time;
		// lesson length in hours, added to the start hour
		String duration = mData.how_long;
		
		// teach_time must be non-null and at least five characters here. The end hour wraps past
		// midnight, e.g. "23:00" plus how_long "2" gives 25%24=1, shown as "23:00~1:00".
		String start_time=teach_start.substring(0, 5);
		String[] splits = start_time.split(":");
		
		splits[0] = (Integer.valueOf(duration) + Integer.valueOf(splits[0])) % 24+"";
		
		String teach_end = splits[0]+":"+splits[1];
		tv_time.setText(start_time+"~"+teach_end);
		
		//注册点击监听
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(act,TeacherInviteDetailActivity.class);
				// The detail screen gets category "2" as a string and the teach_id of the record
				// bound at tap time.
				intent.putExtra("category", "2");
				intent.putExtra("teach_id",mData.teach_id);
				act.startActivity(intent);
			}
		});

	}

}
