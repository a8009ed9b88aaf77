/*
 * List row for one class address. refreshView shows address directly followed by addr_detail, with
 * no separator between them, in a single text view.
 */
package com.melvebex.quanyoujiajiao.holder.student;

import android.view.View;
import android.widget.TextView;

import com.melvebex.quanyoujiajiao.R;
import com.melvebex.quanyoujiajiao.bean.student.ClassAddressBean;
import com.melvebex.quanyoujiajiao.holder.BaseHolder;
import com.melvebex.quanyoujiajiao.utils.UiUtils;

public class AddressHolder extends BaseHolder<ClassAddressBean.ClassAddress> {
	
	private TextView tv_address;
	public AddressHolder() {
		
	}
	@Override
	public View initView() {
		View view = UiUtils.inflateView(R.layout.item_address_holder);
		tv_address = (TextView) view.findViewById(R.id.tv_address);
		return view;
	}
	
	@Override
	public void refreshView() {
		// Plain concatenation, so a null field appears as the text "null".
		tv_address.setText(mData.address+mData.addr_detail);
	}
	
}
