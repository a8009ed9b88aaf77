/*
 * Binds one class record into a row: lesson ordinal, serial number, grade, subject, date, a
 * start-to-end time range worked out from the start time and a duration in hours, and a
 * cancellation mark.
 */
package com.melvebex.quanyoujiajiao.holder.teacer;

import android.view.View;
import android.widget.TextView;

import com.melvebex.quanyoujiajiao.R;
import com.melvebex.quanyoujiajiao.bean.student.MyLearningClassBean;
import com.melvebex.quanyoujiajiao.holder.BaseHolder;
import com.melvebex.quanyoujiajiao.utils.UiUtils;

public class TeacherClassesHolder extends BaseHolder<MyLearningClassBean.ClassInfo> {
    private TextView tv_order;
    private TextView tv_number;
    private TextView tv_grade;
    private TextView tv_subject;
    private TextView tv_date;
    private TextView tv_time;
    private TextView tv_hascancle;

    @Override
    public View initView() {
        View view = UiUtils.inflateView(R.layout.class_list_teacher);
        tv_order = (TextView) view.findViewById(R.id.tv_order);
        tv_number = (TextView) view.findViewById(R.id.tv_number);
        tv_grade = (TextView) view.findViewById(R.id.tv_grade);
        tv_subject = (TextView) view.findViewById(R.id.tv_subject);
        tv_date = (TextView) view.findViewById(R.id.tv_date);
        tv_time = (TextView) view.findViewById(R.id.tv_time);
        tv_hascancle = (TextView) view.findViewById(R.id.tv_hascancle);
        return view;
    }

    @Override
    public void refreshView() {
        // teach_count 3 shows 第3课.
        tv_order.setText("第" + mData.teach_count + "课");
        tv_number.setText(mData.sn);
        tv_grade.setText(mData.grade_name);
        tv_subject.setText(mData.course_name);
        tv_date.setText(mData.teach_date);
        // teach_time needs at least five characters in HH:MM form; "09:30:00" becomes "09:30", and
        // a shorter value throws.
        String start_time = mData.teach_time.substring(0, 5);
        String duration = mData.how_long;//单位是小时
        String[] splits = start_time.split(":");
        // End hour = start hour + how_long in whole hours, keeping the minutes. "09:30" with "2"
        // gives "11:30". Both parts must be integers. The sum wraps at 24, so "23:00" with "2"
        // gives "1:00". The leading zero is lost, so "08:00" with "1" gives "9:00".
        splits[0] = "" + (Integer.valueOf(duration) + Integer.valueOf(splits[0])) % 24;//计算结束小时
        // Only the hour changes; the minute text from the start time is copied unchanged.
        String teach_end = splits[0] + ":" + splits[1];
        // The start keeps its original text, so "09:30" with "2" reads 09:30~11:30.
        tv_time.setText(start_time + "~" + teach_end);
        String isdel=mData.getIs_del();
        //is_del为3时显示取消标记
        if("3".equals(isdel)){
            tv_hascancle.setVisibility(View.VISIBLE);
        }else{
            // INVISIBLE keeps the mark's space in the layout, and setting visibility on both
            // branches overwrites whatever an earlier binding left.
            tv_hascancle.setVisibility(View.INVISIBLE);
        }
    }
}
