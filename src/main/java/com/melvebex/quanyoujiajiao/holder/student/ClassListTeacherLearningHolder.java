/*
 * Student-side schedule row built on the same layout as ClassListHolder, with the same start~end
 * time calculation. It differs in that teach_id is cached when data is bound, the click opens
 * ClassDetialActivity with isAddClass set to true, and the cancelled marker is always hidden. A
 * null mData, or a null teach_time, skips the update, so those views keep whatever the reused row
 * showed before.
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

/**
 * 学生端课程表列表
 */
public class ClassListTeacherLearningHolder extends BaseHolder<MyLearningClassBean.ClassInfo> {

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
	
	private String teach_end;

	/**
	 * Cached in refreshView because the click listener is attached only once, in initView. This
	 * field lets each click send the id of the class currently bound.
	 */
	private String teach_id;

	private Activity ac;

	public ClassListTeacherLearningHolder(Activity ac) {
		this.ac = ac;
	}

	@Override
	public View initView() {
		View view = UiUtils.inflateView(R.layout.class_list_teacher); // 加载布局文件

		tv_number = (TextView) view.findViewById(R.id.tv_number); //课程号

		tv_grade = (TextView) view.findViewById(R.id.tv_grade); //年级

		tv_subject = (TextView) view.findViewById(R.id.tv_subject); //科目,课程

		tv_date = (TextView) view.findViewById(R.id.tv_date);

		tv_time = (TextView) view.findViewById(R.id.tv_time);

		tv_order = (TextView) view.findViewById(R.id.tv_order);

		tv_hascancle = (TextView) view.findViewById(R.id.tv_hascancle);

		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(ac, ClassDetialActivity.class);
				i.putExtra("teach_id", teach_id);
				i.putExtra("isAddClass", true);
				ac.startActivity(i);
			}
		});

		return view;
	}

	private TextView tv_hascancle;

	@Override
	public void refreshView() {
		// With null data nothing is rebound, and all views keep the previous row's content.
		if (mData !=null) {
			teach_id=mData.getTeach_id();
			tv_hascancle.setVisibility(View.INVISIBLE);
			tv_number.setText(mData.getSn());
			tv_grade.setText(mData.getGrade_name());
			tv_subject.setText(mData.getCourse_name());
			tv_date.setText(mData.getTeach_date());
			tv_order.setText("第"+mData.getTeach_count()+"课");
			String teach_start=mData.teach_time;
			// For example, "09:00:00" with how_long "2" gives hour (2+9)%24 = 11 and shows
			// "09:00~11:00". There is no else branch, so a missing time leaves the old text in
			// place.
			if(teach_start!=null){
				// 结束时间 = 开始小时 + 课时长度
				String start_time=teach_start.substring(0, 5);
				String duration = mData.how_long;
				String[] splits=start_time.split(":");
				splits[0]=""+(Integer.valueOf(duration)+Integer.valueOf(splits[0])) % 24;
				teach_end=splits[0]+":"+splits[1];
				tv_time.setText(start_time+"~"+teach_end);
			}
		}
	}

}
