/*
 * Shows grade names in a vertical text list in which one row can be highlighted.
 */
package com.melvebex.quanyoujiajiao.adapter;

import android.content.Context;

import com.melvebex.quanyoujiajiao.bean.teacher.GradeBean;

import java.util.ArrayList;

/**
 * 年级列表，选中的条目高亮显示
 */
public class GradeAdapter extends TextListAdapter<GradeBean.Grade> {

	public GradeAdapter(Context context, ArrayList<GradeBean.Grade> list) {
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
	protected String getText(GradeBean.Grade item) {
		return item.grade_name;
	}
}
