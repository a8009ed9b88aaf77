/*
 * Coupon row in the coupon picker, showing the name, expiry, face value, count and an on/off
 * switch image. Each CouponBean holds its own selected state. A click flips that state and mirrors
 * it into static fields of CouponActivity (isUseCoupon, coupon_id, value and the deduction text).
 * Selecting a coupon clears every other entry in CouponActivity.data and refreshes the adapter, so
 * after a selection exactly one coupon shows as on.
 */
package com.melvebex.quanyoujiajiao.holder.student;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvebex.quanyoujiajiao.R;
import com.melvebex.quanyoujiajiao.activity.student.inviteinfo.CouponActivity;
import com.melvebex.quanyoujiajiao.bean.student.MycouponBean;
import com.melvebex.quanyoujiajiao.holder.BaseHolder;
import com.melvebex.quanyoujiajiao.utils.UiUtils;

public class CouponHolder extends BaseHolder<MycouponBean.CouponBean> {

	private ImageView key;
	private TextView tv_name;
	private TextView tv_expire;
	private TextView tv_count;
	private TextView tv_value;
	private boolean state = false;

	@Override
	public View initView() {
		View view = UiUtils.inflateView(R.layout.item_student_coupon);
		key = (ImageView) view.findViewById(R.id.iv_key); // 开关图片
		tv_name = (TextView) view.findViewById(R.id.tv_name); // 名称
		tv_expire = (TextView) view.findViewById(R.id.tv_expire); // 有效日期
		tv_count = (TextView) view.findViewById(R.id.tv_count); // 数量
		tv_value = (TextView) view.findViewById(R.id.tv_value); // 面值
		return view;
	}

	@Override
	public void refreshView() {
		// Replaces the first two dashes, so "yyyy-MM-dd" becomes "yyyy年MM月dd", and "日" is appended
		// on the next line.
		String dat = mData.expire.replaceFirst("-", "年").replaceFirst("-", "月");
		tv_expire.setText(dat+"日");
		tv_name.setText(mData.getName());
		tv_value.setText("￥" + mData.getPar_value());
		tv_count.setText("×" + mData.getCount());
		// A selected row rewrites the shared deduction text each time it is bound, so the text
		// follows whichever selected row was bound last.
		if (mData.isState()) {
			key.setImageResource(R.drawable.dakai);
			CouponActivity.tv_reduce.setText("抵扣：" + mData.getPar_value()+"元");
		} else {
			key.setImageResource(R.drawable.guanbi);
		}
		key.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Deselecting clears isUseCoupon, the deduction text and coupon_id; value stays, so
				// the caller shows the full price again.
				if (mData.isState()) { // 如果点击处于选中状态
					mData.setState(false);
					key.setImageResource(R.drawable.guanbi); // 显示关闭图片
					CouponActivity.isUseCoupon = false;
					CouponActivity.coupon_id = "";
					CouponActivity.tv_reduce.setText("抵扣：0元");
				} else {

					mData.setState(true);
					CouponActivity.isUseCoupon = true;
					CouponActivity.tv_reduce.setText("抵扣：" + mData.getPar_value()+"元");
					key.setImageResource(R.drawable.dakai); // 显示开启图片
					// mPosition is treated as the index into CouponActivity.data, so this relies
					// on the adapter showing that same list in the same order.
					for (int i = 0; i < CouponActivity.data.size(); i++) {
						if (i != mPosition) { // 不是点击的item
							CouponActivity.data.get(i).setState(false);
						}
					}
					// The refresh redraws the other rows so that their switches show the closed
					// image.
					CouponActivity.myAdapter.notifyDataSetChanged();
					CouponActivity.coupon_id = mData.getId();
					// Records the selected coupon's face value for the caller's price calculation.
					CouponActivity.value=mData.getPar_value();
				}
			}
		});
	}

}
