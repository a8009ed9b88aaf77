/*
 * Adapter for a teacher's course list built from the list given to the constructor. Each row shows
 * the grade and course name joined by a slash, then the hourly fee.
 */
package com.melvebex.quanyoujiajiao.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melvebex.quanyoujiajiao.R;
import com.melvebex.quanyoujiajiao.bean.teacher.GradeBean;

import java.util.ArrayList;

/**
 * 老师所有课程条目adapter
 */
public class TeacherCoursesListViewAdapter extends BaseAdapter {
	private ArrayList<GradeBean.TeacherCourseBean.TeacherCourse> teach_course;

	private Context context;

	/**
	 * Keeps the caller's list itself, so getCount and getView read whatever it holds at the time
	 * they are called.
	 */
	public TeacherCoursesListViewAdapter(Context context, ArrayList<GradeBean.TeacherCourseBean.TeacherCourse> teach_course) {

		this.teach_course = teach_course;
		this.context = context;
	}

	@Override
	public int getCount() {
		return teach_course.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// On first build, a row's two TextViews are looked up once and kept in a ViewHolder on the
		// view's tag. A recycled view gets them back from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_teacher_course_list, null);
			holder.tv_teach_grade_course = (TextView) convertView.findViewById(R.id.tv_course_name);
			holder.tv_teach_coursefee = (TextView) convertView.findViewById(R.id.tv_course_fee);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		String courseName = teach_course.get(position).grade_name+"/"+teach_course.get(position).course_name;
		// A course_fee of 100 gives 定价：￥100/小时.
		String courseFee = "定价：￥"+teach_course.get(position).course_fee +"/小时";
		holder.tv_teach_grade_course.setText(courseName);
		holder.tv_teach_coursefee.setText(courseFee);
		return convertView;
	}

	public class ViewHolder {
		public TextView tv_teach_grade_course; // 老师教授的年级以及科目
		public TextView tv_teach_coursefee; // 老师此科目的授课费用
	}
}
