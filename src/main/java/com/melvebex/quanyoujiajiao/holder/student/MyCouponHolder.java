/*
 * Binds one coupon to a row showing its expiry date, name, count and face value.
 */
package com.melvebex.quanyoujiajiao.holder.student;

import android.view.View;
import android.widget.TextView;

import com.melvebex.quanyoujiajiao.R;
import com.melvebex.quanyoujiajiao.bean.student.MycouponBean;
import com.melvebex.quanyoujiajiao.holder.BaseHolder;
import com.melvebex.quanyoujiajiao.utils.UiUtils;

public class MyCouponHolder extends BaseHolder<MycouponBean.CouponBean> {

	private TextView tv_expire;
	private TextView tv_name;
	private TextView tv_count;
	private TextView tv_price;
	@Override
	public View initView() {
		View view=UiUtils.inflateView(R.layout.item_student_mycoupon);
		tv_expire=(TextView)view.findViewById(R.id.tv_expire);
		tv_name=(TextView)view.findViewById(R.id.tv_name);
		tv_count=(TextView)view.findViewById(R.id.tv_count);
		tv_price=(TextView)view.findViewById(R.id.tv_price);
		return view;
	}

	@Override
	public void refreshView() {
		// The first two hyphens become 年 and 月, and 日 is appended, turning a year-month-day string
		// into the Chinese date form.
		String dat=mData.expire.replaceFirst("-", "年").replaceFirst("-","月");
		tv_expire.setText(dat+"日");
		tv_name.setText(mData.getName());
		// The count gets a × prefix, so 3 shows as "×3".
		tv_count.setText("×"+mData.getCount());
		// The face value is parsed as a float before display, so "20" shows as "￥20.0".
		tv_price.setText("￥"+Float.valueOf(mData.getPar_value()));
		
	}

}
