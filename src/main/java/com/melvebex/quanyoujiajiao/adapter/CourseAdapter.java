/*
 * Shows course names in a vertical text list in which one row can be highlighted.
 */
package com.melvebex.quanyoujiajiao.adapter;

import android.content.Context;

import com.melvebex.quanyoujiajiao.bean.teacher.GradeBean;

import java.util.ArrayList;

/**
 * 科目列表，选中的条目高亮显示
 */
public class CourseAdapter extends TextListAdapter<GradeBean.Course> {

	public CourseAdapter(Context context, ArrayList<GradeBean.Course> list) {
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
	protected String getText(GradeBean.Course item) {
		return item.course_name;
	}
}
