/*
 * Shows only a certificate's name in a single-text row; initView inflates the layout and caches
 * the text view, and refreshView, which must run after it, sets cert_name.
 */
package com.melvebex.quanyoujiajiao.holder.teacer;

import android.view.View;
import android.widget.TextView;

import com.melvebex.quanyoujiajiao.R;
import com.melvebex.quanyoujiajiao.bean.teacher.MyCert;
import com.melvebex.quanyoujiajiao.holder.BaseHolder;
import com.melvebex.quanyoujiajiao.utils.UiUtils;

public class OtherCertHolder extends BaseHolder<MyCert.Other>{
	
	private TextView tv_authentication;

	@Override
	public View initView() {
		View view = UiUtils.inflateView(R.layout.item_other_cert_holder);
		tv_authentication = (TextView) view.findViewById(R.id.tv_authentication);
		
		return view;
	}

	@Override
	public void refreshView() {
		tv_authentication.setText(mData.cert_name);
	}

}
