/*
 * Shows grade names as chips for HorizontalListView, one of which can be highlighted.
 */
package com.melvebex.quanyoujiajiao.adapter;

import android.content.Context;

import com.melvebex.quanyoujiajiao.bean.teacher.GradeBean;

import java.util.ArrayList;

/**
 * 横向年级列表(HorizontalListView用)
 */
public class HorizontalListViewGradeAdapter extends TextListAdapter<GradeBean.Grade> {

	public HorizontalListViewGradeAdapter(Context context, ArrayList<GradeBean.Grade> list) {
		super(context, list, true);
	}

	/**
	 * The chosen chip shows white text on orange once the list rebinds.
	 */
	public void setSelectIndex(int position) {
		selected = position;
	}

	@Override
	protected String getText(GradeBean.Grade item) {
		return item.grade_name;
	}
}
