/*
 * List row for one scheduled class. refreshView shows the number, grade, subject, date, lesson
 * count as "第N课", a start~end time and a cancelled marker. Tapping the row opens
 * ClassDetialActivity with the bound class's teach_id and isAddClass set to false.
 */
package com.melvebex.quanyoujiajiao.holder.student;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.melvebex.quanyoujiajiao.R;
import com.melvebex.quanyoujiajiao.activity.student.ClassDetialActivity;
import com.melvebex.quanyoujiajiao.bean.student.MyLearningClassBean;
import com.melvebex.quanyoujiajiao.holder.BaseHolder;
import com.melvebex.quanyoujiajiao.utils.UiUtils;

public class ClassListHolder extends BaseHolder<MyLearningClassBean.ClassInfo> {

	/** 课程编号 */
	private TextView tv_number;

	/** 所属年级 */
	private TextView tv_grade;

	/** 所属科目 */
	private TextView tv_subject;

	/** 上课日期 */
	private TextView tv_date;

	/** 课程时间 */
	private TextView tv_time;

	/** 第几课 */
	private TextView tv_order;
	
	/**
	 * End time computed in refreshView from the start time and how_long.
	 */
	private String teach_end;

	private Activity ac;

	public ClassListHolder(Activity ac) {
		this.ac = ac;
	}

	@Override
	public View initView() {
		View view = UiUtils.inflateView(R.layout.class_list_teacher); // 加载布局文件
		tv_number = (TextView) view.findViewById(R.id.tv_number);
		tv_grade = (TextView) view.findViewById(R.id.tv_grade);
		tv_subject = (TextView) view.findViewById(R.id.tv_subject);
		tv_date = (TextView) view.findViewById(R.id.tv_date);
		tv_time = (TextView) view.findViewById(R.id.tv_time);
		tv_order = (TextView) view.findViewById(R.id.tv_order);
		tv_hascancle = (TextView) view.findViewById(R.id.tv_hascancle);

		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// mData is read when the click happens, so the intent carries the class currently
				// bound to this reused row.
				Intent i = new Intent(ac, ClassDetialActivity.class);
				i.putExtra("teach_id", mData.getTeach_id());
				i.putExtra("isAddClass", false);
				ac.startActivity(i);
			}
		});
		return view;
	}

	private TextView tv_hascancle;

	@Override
	public void refreshView() {
		tv_number.setText(mData.getSn());
		tv_grade.setText(mData.getGrade_name());
		tv_subject.setText(mData.getCourse_name());
		tv_date.setText(mData.getTeach_date());
		tv_order.setText("第" + mData.getTeach_count()+"课" );
		// 结束时间 = 开始小时 + 课时长度
		if (mData.teach_time != null) {
			String start_time=mData.teach_time.substring(0, 5);
			String duration = mData.how_long;
			String[] splits=start_time.split(":");
			splits[0]=""+(Integer.valueOf(duration)+Integer.valueOf(splits[0])) % 24;
			teach_end=splits[0]+":"+splits[1];
			tv_time.setText(start_time+"~"+teach_end);
		} else {
			// Clearing the text keeps a reused row from showing the previous class's time.
			tv_time.setText("");
		}

		// Only is_del "3" shows the cancelled marker. INVISIBLE rather than GONE keeps the row's
		// layout unchanged.
		if ("3".equals(mData.getIs_del())) {
			tv_hascancle.setVisibility(View.VISIBLE);
		} else {
			tv_hascancle.setVisibility(View.INVISIBLE);
		}
	}

}
