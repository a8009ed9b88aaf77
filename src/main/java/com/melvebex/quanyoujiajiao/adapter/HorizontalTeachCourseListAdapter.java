/*
 * Shows each course name as a small, centred, orange text view, one per course, for a horizontal
 * strip; no row is ever highlighted.
 */
package com.melvebex.quanyoujiajiao.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melvebex.quanyoujiajiao.bean.teacher.GradeBean;
import com.melvebex.quanyoujiajiao.utils.UiUtils;

import java.util.ArrayList;

/**
 * 老师条目里横向显示的所教科目
 */
public class HorizontalTeachCourseListAdapter extends BaseAdapter {
	private ArrayList<GradeBean.Course> list;
	private Context context;

	public HorizontalTeachCourseListAdapter(Context context, ArrayList<GradeBean.Course> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView tv;
		// Any TextView passed back is reused as it is; styling is applied only to new views, and
		// since it never varies, reused and new views look the same.
		if (convertView instanceof TextView) {
			tv = (TextView) convertView;
		} else {
			tv = new TextView(context);
			tv.setGravity(Gravity.CENTER);
			tv.setTextSize(12);
			tv.setTextColor(Color.parseColor("#fa8e28"));
			tv.setPadding(UiUtils.dip2px(4), UiUtils.dip2px(2),
					UiUtils.dip2px(4), UiUtils.dip2px(2));
		}
		tv.setText(list.get(position).course_name);
		return tv;
	}
}
