/*
 * Binds one of the user's own reviews to a row showing name, gender icon, star rating, avatar,
 * school, lesson hours and the review text. initView looks up the views once, and refreshView
 * refills them from the bound item. This row has no click action.
 */
package com.melvebex.quanyoujiajiao.holder.student;

import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.melvebex.quanyoujiajiao.R;
import com.melvebex.quanyoujiajiao.bean.student.MyReviewBean;
import com.melvebex.quanyoujiajiao.holder.BaseHolder;
import com.melvebex.quanyoujiajiao.net.NetWorkUtils;
import com.melvebex.quanyoujiajiao.utils.UiUtils;
import com.melvebex.quanyoujiajiao.view.CircleImageView;

/**
 *  @描述: 我的点评                 
 *     
 */
public class MyReviewHolder extends BaseHolder<MyReviewBean.MyReviewInfo> {
	private TextView tv_name;
	private TextView tv_school;
	private TextView tv_classNum;
	private TextView tv_content;
	private CircleImageView civ_avatar;
	private ImageView iv_gender;
	private RatingBar rb_star;
	@Override
	public View initView() {
		View view = UiUtils.inflateView(R.layout.item_my_review);
		tv_name = (TextView) view.findViewById(R.id.tv_name);
		tv_school = (TextView) view.findViewById(R.id.tv_school);
		tv_classNum = (TextView) view.findViewById(R.id.tv_classNum);
		tv_content = (TextView) view.findViewById(R.id.tv_content);
		civ_avatar = (CircleImageView) view.findViewById(R.id.civ_avatar);
		iv_gender = (ImageView) view.findViewById(R.id.iv_gender);
		rb_star = (RatingBar) view.findViewById(R.id.rb_star);
		return view;
	}

	@Override
	public void refreshView() {
		tv_name.setText(mData.user_name);
		 // Only the two checked sex values set an icon; any other value leaves it as it was.
		 if("男".equals(mData.sex)){
			 iv_gender.setImageResource(R.drawable.nansheng);
		 }else if("女".equals(mData.sex)){
			 iv_gender.setImageResource(R.drawable.nvsheng);
		 }
		 // A null average gives zero stars; otherwise the text is parsed, so "4" gives four stars.
		 String star = mData.avg_star;
		 if(star!=null){
		 Float avg_star = Float.valueOf(star);
		 rb_star.setRating(avg_star);
		 }else{
			 rb_star.setRating(0);
		 }
		// The avatar path is appended to the site root and passed to NetWorkUtils to load into the
		// round image.
		String url = "https://tutoring.example/"+mData.avatar;
		NetWorkUtils.requestBitmap(url, civ_avatar);
		tv_school.setText(mData.getCollege());
		tv_content.setText(mData.getContent());
		// The lesson count is shown as the teach_time text with "课时" appended, so "6" becomes
		// "6课时".
		tv_classNum.setText(mData.getTeach_time()+"课时");
	}

}
