/*
 * Shows province (sheng) names in a vertical text list in which one row can be highlighted.
 */
package com.melvebex.quanyoujiajiao.adapter;

import android.content.Context;

import com.melvebex.quanyoujiajiao.bean.student.AddressBean;

import java.util.ArrayList;

/**
 * 省列表，选中的条目高亮显示
 */
public class ProvinceAdapter extends TextListAdapter<AddressBean.sheng> {

	public ProvinceAdapter(ArrayList<AddressBean.sheng> list, Context context) {
		super(context, list, false);
	}

	/**
	 * Only stores the row; the highlight appears once the list rebinds, for example after
	 * notifyDataSetChanged.
	 */
	public void setSelectedPosition(int position) {
		selected = position;
	}

	@Override
	protected String getText(AddressBean.sheng item) {
		return item.name;
	}
}
