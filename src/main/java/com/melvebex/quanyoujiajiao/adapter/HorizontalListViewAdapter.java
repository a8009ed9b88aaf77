/*
 * Shows category names as chips for HorizontalListView, one of which can be highlighted.
 */
package com.melvebex.quanyoujiajiao.adapter;

import android.content.Context;

import com.melvebex.quanyoujiajiao.bean.teacher.GradeBean;

import java.util.ArrayList;

/**
 * 横向分类列表(HorizontalListView用)
 */
public class HorizontalListViewAdapter extends TextListAdapter<GradeBean.CategoryBean.Category> {

	public HorizontalListViewAdapter(Context context, ArrayList<GradeBean.CategoryBean.Category> list) {
		super(context, list, true);
	}

	/**
	 * The chosen chip shows white text on orange once the list rebinds its views.
	 */
	public void setSelectIndex(int position) {
		selected = position;
	}

	@Override
	protected String getText(GradeBean.CategoryBean.Category item) {
		return item.category_name;
	}
}
