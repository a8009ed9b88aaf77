/*
 * Shows course names as chips for HorizontalListView, one of which can be highlighted.
 */
package com.melvebex.quanyoujiajiao.adapter;

import android.content.Context;

import com.melvebex.quanyoujiajiao.bean.teacher.GradeBean;

import java.util.ArrayList;

/**
 * 横向科目列表(HorizontalListView用)
 */
public class HorizontalListViewCourseAdapter extends TextListAdapter<GradeBean.Course> {

	public HorizontalListViewCourseAdapter(Context context, ArrayList<GradeBean.Course> list) {
		super(context, list, true);
	}

	/**
	 * The chosen chip shows white text on orange once the list rebinds its views.
	 */
	public void setSelectIndex(int position) {
		selected = position;
	}

	@Override
	protected String getText(GradeBean.Course item) {
		return item.course_name;
	}
}
