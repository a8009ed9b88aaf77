/*
 * Binds one lesson record to a row showing lesson order, serial number, grade, subject, date and a
 * start-to-end time range. initView caches the text views, and refreshView must run after it to
 * fill them from mData.
 */
package com.melvebex.quanyoujiajiao.holder.teacer;

import android.view.View;
import android.widget.TextView;

import com.melvebex.quanyoujiajiao.R;
import com.melvebex.quanyoujiajiao.bean.teacher.ClassListInfo;
import com.melvebex.quanyoujiajiao.holder.BaseHolder;
import com.melvebex.quanyoujiajiao.utils.UiUtils;

public class ClassListTeacherHolder extends BaseHolder<ClassListInfo.Data> {

	private TextView tv_order, tv_number, tv_grade, tv_subject, tv_date,
			tv_time;

	@Override
	public View initView() {
		View view = UiUtils.inflateView(R.layout.class_list_teacher);
		tv_order = (TextView) view.findViewById(R.id.tv_order);
		tv_number = (TextView) view.findViewById(R.id.tv_number);
		tv_grade = (TextView) view.findViewById(R.id.tv_grade);
		tv_subject = (TextView) view.findViewById(R.id.tv_subject);
		tv_date = (TextView) view.findViewById(R.id.tv_date);
		tv_time = (TextView) view.findViewById(R.id.tv_time);
		
		return view;
	}

	@Override
	public void refreshView() {
		// teach_count is wrapped as "第N课", e.g. 3 shows "第3课".
		tv_order.setText("第" + mData.teach_count + "课");
		tv_number.setText(mData.sn);
		tv_grade.setText(mData.grade_name);
		tv_subject.setText(mData.course_name);
		tv_date.setText(mData.teach_date);
		String teach_start = mData.teach_time;
		// With a null teach_time the time view is left unchanged; otherwise its first five
		// characters are split on the colon into hour and minutes. Example: teach_time "22:30:00"
		// and how_long "3" give 22+3=25, 25%24=1, so the row shows "22:30~1:30"; the end hour is
		// not zero-padded and the minutes are copied as is.
		if (teach_start!=null) {
			String start_time=teach_start.substring(0, 5);
			// lesson length in hours, added to the start hour
			String duration = mData.how_long;
			String[] splits = start_time.split(":");
			
			splits[0] = (Integer.valueOf(duration) + Integer.valueOf(splits[0])) % 24+"";
			
			String teach_end = splits[0]+":"+splits[1];
			tv_time.setText(start_time+"~"+teach_end);
		}
	}
}
