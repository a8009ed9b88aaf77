/*
 * Binds one teacher comment to a list row. initView inflates the layout and looks up the avatar,
 * star, date, content and name views once; BaseHolder.setData then calls refreshView, which fills
 * those views from mData each time the row is reused.
 */
package com.melvebex.quanyoujiajiao.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.melvebex.quanyoujiajiao.R;
import com.melvebex.quanyoujiajiao.bean.student.TeacherDetailInfo;
import com.melvebex.quanyoujiajiao.net.NetWorkUtils;
import com.melvebex.quanyoujiajiao.utils.UiUtils;

/**
 * 老师首页评价holder
 * 
 */
public class TeacherCommentHolder extends BaseHolder<TeacherDetailInfo.Comment> {

	private ImageView civ_avatar;// 头像
	private RatingBar rb_star;// 星级
	private TextView tv_date;// 日期
	private TextView tv_content; // 评价内容
	private TextView tv_name;
	@Override
	public View initView() {
		View view = UiUtils.inflateView(R.layout.item_teacher_comment); // 加载布局文件
		civ_avatar = (ImageView) view.findViewById(R.id.civ_avatar);
		rb_star = (RatingBar) view.findViewById(R.id.rb_star);
		tv_date = (TextView) view.findViewById(R.id.tv_date);
		tv_content = (TextView) view.findViewById(R.id.tv_content);
		tv_name = (TextView) view.findViewById(R.id.tv_name);
		return view;
	}

	@Override
	public void refreshView() {
		// The comment's avatar path is appended to the base URL, and NetWorkUtils loads the image
		// into the avatar view.
		String url = "https://api.example/" + mData.avatar;
		NetWorkUtils.requestBitmap(url, civ_avatar);
		// A null or empty star value shows zero stars; otherwise the string is parsed as a float,
		// so "4.5" shows four and a half stars.
		if (mData.star!=null && !"".equals(mData.star)) {
			rb_star.setRating(Float.valueOf(mData.star));
		}else {
			rb_star.setRating(0);
		}
		String time = mData.create_at.toString().trim();
		// Keeps only the first 10 characters, which is the date part of a timestamp written as
		// yyyy-MM-dd followed by a time.
		if (time.length() > 10) {
			time=time.substring(0, 10);
		}
		tv_date.setText(time);
		tv_content.setText(mData.content);
		tv_name.setText(mData.user_name);
	}

}
