/*
 * Shows category names in a vertical text list in which one row can be highlighted.
 */
package com.melvebex.quanyoujiajiao.adapter;

import android.content.Context;

import com.melvebex.quanyoujiajiao.bean.teacher.GradeBean;

import java.util.ArrayList;

/**
 * 分类列表，选中的条目高亮显示
 */
public class CategoryAdapter extends TextListAdapter<GradeBean.CategoryBean.Category> {

	public CategoryAdapter(Context context, ArrayList<GradeBean.CategoryBean.Category> list) {
		super(context, list, false);
	}

	/**
	 * Only stores the row; the highlight appears once the list rebinds its rows, for example after
	 * notifyDataSetChanged.
	 */
	public void setSelectedPosition(int position) {
		selected = position;
	}

	@Override
	protected String getText(GradeBean.CategoryBean.Category item) {
		return item.category_name;
	}
}
