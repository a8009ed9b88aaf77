/*
 * Shows confirmation of a newly created invitation from intent extras alone, with no network
 * request. actrueLoadData reports success at once, actrueCreateSuccessView inflates the layout and
 * binds the text views, and init fills them and wires the row that returns to the student home
 * screen.
 */
package com.melvebex.quanyoujiajiao.activity.student.inviteinfo;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvebex.quanyoujiajiao.R;
import com.melvebex.quanyoujiajiao.activity.BaseActivity;
import com.melvebex.quanyoujiajiao.activity.student.MainActivityStudent;
import com.melvebex.quanyoujiajiao.global.App;
import com.melvebex.quanyoujiajiao.utils.UiUtils;

/**
 * @描述:邀约成功页面
 */
public class InviteSuccessActivity extends BaseActivity {


	private TextView tv_grade;
	private TextView tv_subject;
	private TextView tv_date;
	private TextView tv_address;
	private TextView tv_time;
	private TextView tv_number;//邀约编号

	@Override
	public void actrueLoadData() {
		getDataSuccess();
	}

	@Override
	public View actrueCreateSuccessView() {
		View view = UiUtils.inflateView(R.layout.activity_invite_success);
		// Views are looked up on the inflated view itself because init writes to them afterwards.
		tv_number = (TextView) view.findViewById(R.id.tv_number);
		tv_grade = (TextView) view.findViewById(R.id.tv_grade);
		tv_subject = (TextView) view.findViewById(R.id.tv_subject);
		tv_address = (TextView) view.findViewById(R.id.tv_address);
		tv_date = (TextView) view.findViewById(R.id.tv_date);
		tv_time = (TextView) view.findViewById(R.id.tv_time);

		return view;
	}

	@Override
	public void init() {
		App.getInstance().activityexit();
		
		Intent i = getIntent();
		String grade = i.getStringExtra("grade");
		tv_grade.setText(grade);
		
		String date = i.getStringExtra("date");
		tv_date.setText(date);
		
		
		String address = i.getStringExtra("address");
		tv_address.setText(address);
		// 结束时间 = 开始小时 + 时长
		String startTime = i.getStringExtra("startTime");
		// The time range is filled only when a start time was passed; duration must then be whole
		// hours, since Integer.valueOf throws on anything else.
		if(!TextUtils.isEmpty(startTime)){
			String duration =i.getStringExtra("duration");
			String start_time = startTime.substring(0, 5);
			String[] splits = start_time.split(":");
			// For example, start "08:00" with duration "2" gives (2+8)%24 = 10, shown as
			// "08:00~10:00"; past midnight the hour wraps and drops its leading zero.
			splits[0]=""+(Integer.valueOf(duration)+Integer.valueOf(splits[0]) ) % 24;
			String teach_end=splits[0]+":"+splits[1];
			tv_time.setText(start_time+"~"+teach_end);
			
		}
		
		String course = i.getStringExtra("course");
		tv_subject.setText(course);
		
		// The invitation number is shown exactly as passed, with no prefix.
		String sn = i.getStringExtra("sn");
		tv_number.setText(sn);
		
		LinearLayout ll_temp = (LinearLayout) findViewById(R.id.ll_temp);
		// Tapping the row opens MainActivityStudent and finishes this page, so it is removed from
		// the back stack.
		ll_temp.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent(InviteSuccessActivity.this,MainActivityStudent.class);
				startActivity(i);
				finish();
			}
		});

		initTitleBar();
	}
	private void initTitleBar() {
		TextView tv_middle = (TextView) findViewById(R.id.tv_middle);
		tv_middle.setText("邀约成功");
		
	}

}
