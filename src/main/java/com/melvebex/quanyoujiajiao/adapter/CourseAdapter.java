package com.melvebex.quanyoujiajiao.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melvebex.quanyoujiajiao.bean.teacher.GradeBean;
import com.melvebex.quanyoujiajiao.utils.UiUtils;

import java.util.ArrayList;

/**
 * 科目列表，选中的条目高亮显示
 */
public class CourseAdapter extends BaseAdapter {
	private ArrayList<GradeBean.Course> list;
	private Context context;
	private int selectedPosition = -1;

	public CourseAdapter(Context context, ArrayList<GradeBean.Course> list) {
		this.context = context;
		this.list = list;
	}

	public void setSelectedPosition(int position) {
		selectedPosition = position;
	}

	@Override
	public int getCount() {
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
		if (convertView instanceof TextView) {
			tv = (TextView) convertView;
		} else {
			tv = new TextView(context);
			tv.setLayoutParams(new AbsListView.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			tv.setGravity(Gravity.CENTER);
			tv.setTextSize(15);
			tv.setPadding(UiUtils.dip2px(10), UiUtils.dip2px(12),
					UiUtils.dip2px(10), UiUtils.dip2px(12));
		}
		tv.setText(list.get(position).course_name);
		if (position == selectedPosition) {
			tv.setTextColor(Color.parseColor("#fa8e28"));
			tv.setBackgroundColor(Color.WHITE);
		} else {
			tv.setTextColor(Color.parseColor("#333333"));
			tv.setBackgroundColor(Color.TRANSPARENT);
		}
		return tv;
	}
}
