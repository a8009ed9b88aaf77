/*
 * Shows one extra certificate read-only, as a numbered label and its name; initView caches the two
 * text views that refreshView later fills from mData.
 */
package com.melvebex.quanyoujiajiao.holder.teacer;

import android.view.View;
import android.widget.TextView;

import com.melvebex.quanyoujiajiao.R;
import com.melvebex.quanyoujiajiao.bean.teacher.MyCert;
import com.melvebex.quanyoujiajiao.holder.BaseHolder;
import com.melvebex.quanyoujiajiao.utils.UiUtils;

public class OtherAuthenticationHolder extends BaseHolder<MyCert.Other> {

	private TextView tv_authentication_order;

	private TextView tv_authentication_name;

	@Override
	public View initView() {
		View view = UiUtils.inflateView(R.layout.item_other_authentication);
		tv_authentication_order = (TextView) view
				.findViewById(R.id.tv_authentication_order);
		tv_authentication_name = (TextView) view
				.findViewById(R.id.tv_authentication_name);
		return view;
	}

	@Override
	public void refreshView() {
		// The number is mPosition as is, so position 0 reads "证书0".
		tv_authentication_order.setText("证书" + mPosition);
		tv_authentication_name.setText(mData.cert_name);
	}

}
