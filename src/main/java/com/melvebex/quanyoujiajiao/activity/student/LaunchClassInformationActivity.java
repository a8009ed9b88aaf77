/*
 * Collects the details of a lesson booking (date, start time, duration, grade, subject and
 * teaching address) and, after local checks and a price request, opens InviteDetialActivity with
 * everything gathered. Launch extras arrive in onCreate or onNewIntent, and grade and subject
 * values come in as intents with category gradeset or courseset. The address list reloads on every
 * onResume, and the date comes back through onActivityResult. The start-time and duration dialogs
 * together keep destHour, destMinute, duration and endTime in step. nextStep validates the form,
 * then getClassPrice posts the grade and hours and forwards the quoted amount.
 */
package com.melvebex.quanyoujiajiao.activity.student;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.android.volley.Request.Method;
import com.android.volley.VolleyError;
import com.melvebex.quanyoujiajiao.R;
import com.melvebex.quanyoujiajiao.activity.BaseActivity;
import com.melvebex.quanyoujiajiao.activity.student.inviteinfo.InviteDetialActivity;
import com.melvebex.quanyoujiajiao.activity.teacher.TeacherSetClassActivity;
import com.melvebex.quanyoujiajiao.adapter.CategoryAdapter;
import com.melvebex.quanyoujiajiao.adapter.GradeAdapter;
import com.melvebex.quanyoujiajiao.bean.student.ClassAddressBean;
import com.melvebex.quanyoujiajiao.bean.teacher.GradeBean;
import com.melvebex.quanyoujiajiao.calendar.CalendarSelectorActivity;
import com.melvebex.quanyoujiajiao.global.App;
import com.melvebex.quanyoujiajiao.net.NetWorkUtils;
import com.melvebex.quanyoujiajiao.net.StatusUtils;
import com.melvebex.quanyoujiajiao.utils.ClickUtils;
import com.melvebex.quanyoujiajiao.utils.GsonUtils;
import com.melvebex.quanyoujiajiao.utils.UiUtils;
import com.melvebex.quanyoujiajiao.view.SelectDurationDialog;
import com.melvebex.quanyoujiajiao.view.SelectMyAddressDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发起约课页面
 */
public class LaunchClassInformationActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Passed to CalendarSelectorActivity as days_of_select, the span of days the calendar offers.
	 */
	private static final int SELECTED_DAYS = 365;
	/**
	 * onActivityResult matches this code to accept the chosen date; the address editor is started
	 * with code 0, which is not handled there.
	 */
	private static final int DATE = 1;// 选择日期的请求码
	private TextView tv_date;
	private TextView tv_begain_time;
	private TextView tv_middle_time;
	private TextView tv_grade;
	private TextView tv_end_time;
	private TextView tv_subject;
	private TextView tv_nextStep;
	private TextView tv_address;
	/**
	 * Coordinates read from the launch intent (on later intents only for near, single or multi)
	 * and forwarded to the invite screen.
	 */
	private String latitude;
	private String lontitude;
	/**
	 * Booking mode such as near, single or multi; it is reset to old_category after every intent,
	 * so gradeset and courseset intents don't replace a stored mode.
	 */
	private String category = "";
	/**
	 * Teacher id, set only for single launches; it stays empty otherwise and is forwarded either
	 * way.
	 */
	private String user_id = "";
	/**
	 * May hold several ids separated by commas, which contins_Grade splits; set from single,
	 * gradeset or courseset intents.
	 */
	private String grade_id;
	/**
	 * Last near, single or multi mode seen, kept so category can be restored after a picker
	 * intent.
	 */
	private String old_category;
	/**
	 * Parsed with Integer.parseInt in initView, so it must be numeric when present.
	 */
	private String course_id;

	private String beginHour;// 开始的小时
	private String beginMinute;// 开始的分钟
	/**
	 * Hours picked in the duration dialog; 0 means none yet, and the start-time picker recomputes
	 * the end time only when it is non-zero.
	 */
	private int duration;// 课时
	/**
	 * Set by the time picker and read by nextStep and the duration dialog; 0 until a time is
	 * picked.
	 */
	private int destHour;// 选择的开始小时
	private int destMinute;// 选择的开始分钟
	private GradeAdapter gradeAdapter;
	private CategoryAdapter categoryAdapter;
	/**
	 * End of the lesson as HH:mm with the hour wrapped at 24.
	 */
	private String endTime;
	private String grade = "小学";
	private String course = "语文";
	private ListView lv_category;
	private ListView lv_grade;
	private ArrayList<GradeBean.CategoryBean.Category> category_data;
	private ArrayList<GradeBean.Grade> grade_data;
	/**
	 * Shown date with '-' replaced by '#', the form CalendarSelectorActivity receives and returns
	 * as order_day.
	 */
	private String replaceDate;
	private String course_name;
	private String grade_name;
	/**
	 * Grade id from a courseset intent; contins_Grade needs it non-empty and equal to one of
	 * grade_id's entries.
	 */
	private String grades_id;
	/**
	 * Address list from getAddress; null until the first response, and showSelectAddressDialog
	 * does nothing while it is null.
	 */
	private ArrayList<ClassAddressBean.ClassAddress> datas;
	private String address_id;
	private String address;

	@Override
	public void actrueLoadData() {
		// Calls getDataSuccess directly without loading anything; the address list is fetched in
		// onResume instead.
		getDataSuccess();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 获取传递的的信息
		Intent intent = getIntent();
		category = intent.getStringExtra("category");
		latitude = intent.getStringExtra("latitude");
		lontitude = intent.getStringExtra("lontitude");
		// Only these three modes are remembered.
		if ("near".equals(category)||"single".equals(category)||"multi".equals(category)) {
			old_category = category;
		}
		if ("single".equals(category)) {
			user_id = intent.getStringExtra("user_id");
			grade_id = intent.getStringExtra("grade_id");
		} else if ("gradeset".equals(category)) {

			grade_name = intent.getStringExtra("grad_name");
			grade_id = intent.getStringExtra("grade_id");
			if (grade_name != null) {
				tv_grade.setText(grade_name);
			}
		} else if ("courseset".equals(category)) {

			course_name = intent.getStringExtra("course_name");
			course_id = intent.getStringExtra("course_id");
			// Both grade fields take back_grade_id, so with this single id contins_Grade finds a
			// match.
			grades_id = intent.getStringExtra("back_grade_id");
			grade_id = intent.getStringExtra("back_grade_id");
			grade_name = intent.getStringExtra("back_grade_name");
			if (course_name != null) {
				tv_subject.setText(course_name);
			}
			
			if (grade_name != null) {
				tv_grade.setText(grade_name);
			}
		}
		
		// Restores the stored mode, e.g. a single launch followed by a courseset intent keeps
		// category as single.
		if(old_category !=null){//校正category
			category = old_category;
		}
	}

	@Override
	public View actrueCreateSuccessView() {
		return UiUtils.inflateView(R.layout.activity_launch_class_information);
	}

	@Override
	public void init() {

		// initOnclickListener attaches this activity to the views, so initView must have bound
		// them first.
		ClickUtils.back(this);
		// 将此activity添加到栈中
		App.getInstance().addActivity(this);
		// 1.title 设置
		initTitleBar();
		// 2.initView
		initView();
		// 3.initOnClickListener
		initOnclickListener();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// Unlike onCreate, coordinates are refreshed only for booking modes, so gradeset and
		// courseset intents keep the earlier position.
		category = intent.getStringExtra("category");
		if ("near".equals(category)||"single".equals(category)||"multi".equals(category)) {
			old_category = category;
			latitude = intent.getStringExtra("latitude");
			lontitude = intent.getStringExtra("lontitude");
		}
		if ("single".equals(category)) {
			user_id = intent.getStringExtra("user_id");
			grade_id = intent.getStringExtra("grade_id");

		} else if ("gradeset".equals(category)) {
			
			grade_name = intent.getStringExtra("grad_name");
			grade_id = intent.getStringExtra("grade_id");
			if (grade_name != null) {
				tv_grade.setText(grade_name);
			}

		} else if ("courseset".equals(category)) {
			
			course_name = intent.getStringExtra("course_name");
			course_id = intent.getStringExtra("course_id");
			course_id = intent.getStringExtra("course_id");

			grades_id = intent.getStringExtra("back_grade_id");
			grade_id = intent.getStringExtra("back_grade_id");
			grade_name = intent.getStringExtra("back_grade_name");
			if (course_name != null) {
				tv_subject.setText(course_name);
			}
			
			if (grade_name != null) {
				tv_grade.setText(grade_name);
			}
		}
		
		if(old_category !=null){//校正category
			category = old_category;
		}
		
	}

	@Override
	public void onResume() {

		// Re-fetched on every resume so an address added in EditAddressActivity shows up; the
		// selection is reset to the default or first entry each time.
		super.onResume();
		// 获取地址数据
		getAddress();

	}

	// 添加点击事件
	private void initOnclickListener() {
		tv_date.setOnClickListener(this);
		tv_begain_time.setOnClickListener(this);
		tv_middle_time.setOnClickListener(this);
		tv_grade.setOnClickListener(this);
		tv_subject.setOnClickListener(this);
		tv_nextStep.setOnClickListener(this);
		tv_address.setOnClickListener(this);
	}

	// 初始化控价
	private void initView() {

		// setDate needs tv_date bound first.
		tv_date = (TextView) findViewById(R.id.tv_date);
		setDate();
		tv_begain_time = (TextView) findViewById(R.id.tv_begain_time);
		tv_middle_time = (TextView) findViewById(R.id.tv_middle_time);
		tv_grade = (TextView) findViewById(R.id.tv_grade);
		tv_end_time = (TextView) findViewById(R.id.tv_end_time);
		tv_subject = (TextView) findViewById(R.id.tv_subject);
		tv_nextStep = (TextView) findViewById(R.id.tv_nextStep);
		tv_address = (TextView) findViewById(R.id.tv_address);
		lv_category = (ListView) findViewById(R.id.listView);
		lv_grade = (ListView) findViewById(R.id.gradelistView);
		setSubjectImage(R.drawable.xiaoxue, 1);
		// Both values come only from a courseset intent; course_id must parse as an int here.
		if (course_name != null && course_id != null) {
			// 修改科目
			setSubject(course_name, Integer.parseInt(course_id));
		}
		// Tag -1 marks no duration chosen; showSelectDurationDialog hands this tag to
		// SelectDurationDialog as the starting position.
		setDuration("未设置", -1);
	}

	/**
	 * Shows today's date as year-month-day without zero padding (month 3, day 5 rather than 03,
	 * 05), the form nextStep splits on '-'.
	 */
	private void setDate() {
        Calendar now = Calendar.getInstance();
        int year = now.get(Calendar.YEAR);
        int month = now.get(Calendar.MONTH) + 1;
        int day = now.get(Calendar.DAY_OF_MONTH);
        tv_date.setText(year + "-" + month + "-" + day);
	}

	// 设置年级位图
	private void setSubjectImage(int resID, int tag) {

	}

	// 设置时长
	private void setDuration(String text, int tag) {
		// The tag keeps the chosen hours (or -1) so the dialog can reopen at that choice.
		tv_middle_time.setText(text);
		tv_middle_time.setTag(tag);
	}

	// 设置科目
	private void setSubject(String text, int tag) {
		// The tag holds the course id, and course keeps the shown name.
		tv_subject.setText(text);
		tv_subject.setTag(tag);
		course = text;
	}

	// 设置中间上面的标题
	private void initTitleBar() {
		((TextView) findViewById(R.id.tv_middle)).setText("约课");
	}

	// 点击事件
	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.tv_grade:
			showSelectGradeDialog();
			break;

		case R.id.tv_subject:
			showSelectSubjectDialog();
			break;
		case R.id.tv_date:
			// The calendar exchanges dates with '#' separators; onActivityResult converts them
			// back.
			replaceDate = tv_date.getText().toString().trim().replace("-", "#");
			Intent i = new Intent(UiUtils.getContext(), CalendarSelectorActivity.class);
			i.putExtra("days_of_select", SELECTED_DAYS);
			i.putExtra("order_day", replaceDate);
			startActivityForResult(i, DATE);
			break;
		case R.id.tv_address:

			// 添加地址
			showSelectAddressDialog();
			break;

		case R.id.tv_nextStep:// 下一步的 流程
				// 下一步
				nextStep();
			break;
		case R.id.tv_begain_time:
			settingBegainTime();
			break;
		case R.id.tv_middle_time:

			// A duration needs a start time because the end time is derived from destHour and
			// destMinute.
			if (tv_begain_time.getText().toString().trim().equals("起始时间")) {
				UiUtils.showToast("请选择起始时间！！！");
				return;
			}
			// 选择时长的dialog
			showSelectDurationDialog();
			break;

		default:
			break;
		}

	}
	


   	//显示选择授课地址的Dialog
	private void showSelectAddressDialog() {
		// Null means the address request has not returned yet, and the click is then ignored.
		if(datas !=null){
			if(datas.size()==0){ //没有数据 尝试创建
				AlertDialog.Builder builder = new AlertDialog.Builder(LaunchClassInformationActivity.this);
				builder.setMessage("您还未添加授课地址，现在添加吗？");

				builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// 创建新地址
						 Intent intent = new Intent(UiUtils.getContext(), EditAddressActivity.class);
						 intent.putExtra("other", "other");
						 // Code 0 is not handled in onActivityResult; the new address appears
						 // through the onResume reload.
						 startActivityForResult(intent, 0);

					}
				});
				builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				AlertDialog dialog = builder.create();
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.show();
			}else{//有数据  选择地址
				new SelectMyAddressDialog(this, datas,
						new SelectMyAddressDialog.OnSelectFinishListener() {
							@Override
							public void onFinish(int position) {
								// Position indexes datas, the same list the dialog shows; the
								// address text is street and detail joined without a separator.
								address_id = datas.get(position).id;
								tv_address.setText(datas.get(position).address+datas.get(position).addr_detail);
								address = datas.get(position).address+datas.get(position).addr_detail;
							}
						}).show();
			}

		}	
	}
	
	//获取网络数据
		public void getAddress() {
			String url = "https://quanyou.example/resource?f=get_myaddress";
			NetWorkUtils.requestJsonObject(Method.GET, url, new NetWorkUtils.OnJsonObjectFinishListener() {
				@Override
				public void onSuccess(JSONObject result) {
					String jsonStr = result.toString();
					ClassAddressBean bean = GsonUtils.jsonToBean(jsonStr,ClassAddressBean.class);
					// An empty or missing list returns early, leaving the previous address_id and
					// address untouched.
					datas = bean.data;
					boolean hasDefault = false;
					if(datas == null || datas.size()<=0){
						return;
					}
					//如果地址数组里包含默认地址，默认选择默认
					 //否则默认选择第一个
					for (ClassAddressBean.ClassAddress sub : datas) {
						// An entry with set_default_at 1 wins; otherwise the first entry is used.
						if (sub.getSet_default_at() == 1) {
							tv_address.setText(sub.address+sub.addr_detail);
							address_id = sub.id;
							address = sub.address+sub.addr_detail;
							hasDefault = true;
							break;
						}
					}
				if(!hasDefault){
					address_id = datas.get(0).id;
					tv_address.setText(datas.get(0).address+datas.get(0).addr_detail);
					address = datas.get(0).address+datas.get(0).addr_detail;
				}
				}
				
				// Failures are ignored, so datas keeps its previous value, which is null on the
				// first load.
				@Override
				public void onFailure(VolleyError error) {
				}
			}, null, "get_myAddress",this,false);			
		}

	// 下一步
	private void nextStep() {
		// 开始时间
		String startTime = tv_begain_time.getText().toString();
		// The label still showing its placeholder means no start time was picked.
		if ("起始时间".equals(startTime)) {
			UiUtils.showToast("请设置起始时间");
			return;
		}
		// 日期时间在 当前时间之前不能发起
		String dateString = tv_date.getText().toString();
		// Expects the year-month-day form from setDate or the calendar; strs[0], strs[1], strs[2]
		// are year, month and day.
		String[] strs = dateString.split("-");
		// 设置好的时间和当前时间比较
		Calendar cl = Calendar.getInstance();
		int hour = cl.get(Calendar.HOUR_OF_DAY);
		int minute = cl.get(Calendar.MINUTE);
		int year = cl.get(Calendar.YEAR);
		int month = cl.get(Calendar.MONTH) + 1;
		int day = cl.get(Calendar.DAY_OF_MONTH);
		// The start time is compared with the clock only when the date is today: at 14:20, 14:05
		// and 13:50 are rejected and 14:20 passes; other dates skip this check.
		if (year == Integer.valueOf(strs[0])) { // 是当前年
			if (month == Integer.valueOf(strs[1])) { // 是当前月
				if (day == Integer.valueOf(strs[2])) { // 是当前日
					if (destHour < hour) { // 不能小于当前时间
						UiUtils.showToast("起始时间小于当前时间不能发起邀约，请重新设置");
						return;
					} else if (destHour == hour) { // 等于当前小时
						if (destMinute < minute) { // 小于当前分钟
							UiUtils.showToast("起始时间小于当前时间不能发起邀约，请重新设置");
							return;
						}
					}
				}
			}
		}

		// 选择的时长
		String duration = tv_middle_time.getText().toString();
		// Both placeholders count as unset; initView writes 未设置.
		if ("课时".equals(duration) || "未设置".equals(duration)) {
			UiUtils.showToast("请设置课时");
			return;
		}

		// address_id comes from getAddress's default choice or from the address dialog.
		if(TextUtils.isEmpty(address_id)){

			UiUtils.showToast("请选择授课地址");
			return;
		}
		// Both branches run the same grade check and price request and differ only in the mismatch
		// message.
		if("single".equals(category)){
			if(contins_Grade(grade_id)){
				getClassPrice(grade_id, duration, startTime);// 获取价格
			}else{
				UiUtils.showToast("所授课程与你设置的年级不符，请核对！");
			}
			
		}else{
			if(contins_Grade(grade_id)){
				getClassPrice(grade_id, duration, startTime);// 获取价格
			}else{
				UiUtils.showToast("所约课程与你设置的年级不符，请核对！");
			}
		}
	

	}

	// 获取价格
	private void getClassPrice(String gradeId, String how_long,
			final String startTime) {

		// Captured when Next is pressed, so the date sent is the one shown then, even if the
		// response arrives later.
		final String date = tv_date.getText().toString().trim();
		// Strips the 小时 suffix that setDuration adds, e.g. 2小时 becomes 2, which is sent as
		// how_long.
		final String duration = how_long.replace("小时", "");
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("grade_id", gradeId);
		map.put("how_long", duration);
		NetWorkUtils.requestJsonObject(Method.POST, "https://quanyou.example/teach?f=calc_amount_by_grade",
				new NetWorkUtils.OnJsonObjectFinishListener() {
					@Override
					public void onSuccess(JSONObject result) {
						try {
							// Only status StatusUtils.SUCCESS moves on to InviteDetialActivity; any other
							// status is dropped without a message.
							if (StatusUtils.SUCCESS.equals(result.getString("status"))) {
								JSONObject data = result.getJSONObject("data");
								String amount = data.getString("amount");
								Intent intent = new Intent(
										UiUtils.getContext(),
										InviteDetialActivity.class);
								                 
								// grade_name and course_name are null unless a gradeset or
								// courseset intent set them.
								intent.putExtra("grade", grade_name); //年级name
								intent.putExtra("grade_id",grade_id);
								intent.putExtra("date", date); // 上课日期
								intent.putExtra("startTime", startTime); // 开始时间
								intent.putExtra("duration", duration); //课时
								intent.putExtra("course", course_name); //课程
								intent.putExtra("course_id", course_id);//课程id
								intent.putExtra("address_id", address_id);//地址id
								// endTime is set by the duration dialog and by a later start time.
								intent.putExtra("endTime", endTime);// 结束时间
								intent.putExtra("amount", amount);// 金额
								intent.putExtra("user_id", user_id);//老师id
								intent.putExtra("category", category); // 返回key
								intent.putExtra("address", address); //地址名称
								intent.putExtra("latitude", latitude);//纬度
								intent.putExtra("lontitude", lontitude); //经度

								startActivity(intent);
								return;
							}
						} catch (JSONException e) {
							// A missing status, data or amount field ends here.
							e.printStackTrace();
							UiUtils.showToast("获取计算结果失败");
						}
					}

					@Override
					public void onFailure(VolleyError error) {
						UiUtils.showToast("获取计算结果失败");
					}
				}, map, "calc_amount_by_grade",
				this, true);
	}

	/** 选择科目Dialog */
	private void showSelectSubjectDialog() {
		
		// Started without a request code, so nothing comes back through onActivityResult.
		Intent seleCourse = new Intent(UiUtils.getContext(), TeacherSetClassActivity.class);
		startActivity(seleCourse);
	}

	/** 选择时长Dialog */
	private void showSelectDurationDialog() {
		// Reopens the dialog at the previous choice, or at -1 before any.
		String tag = String.valueOf(tv_middle_time.getTag());
		int position = Integer.valueOf(tag);
		SelectDurationDialog selectDialog = new SelectDurationDialog(
				this, position,0);
		selectDialog
				.setOnSelectedCompletedListener(new SelectDurationDialog.OnSelectedCompletedListener() {
					public void onSelectedCompleted(int pos) {
						duration = pos;
						setDuration(pos + "小时", pos);
						// Wraps past midnight while the minutes carry over unchanged: start 22:30
						// with 3 hours gives 01:30.
						int endHour = (destHour + pos) % 24;
						String textHour;
						// Hour and minute are zero-padded to two digits.
						if (endHour < 10) {
							textHour = "0" + endHour;
						} else {
							textHour = endHour + "";
						}
						String textMinute;
						if (destMinute < 10) {
							textMinute = "0" + destMinute;
						} else {
							textMinute = destMinute + "";
						}
						tv_end_time.setText(textHour + ":" + textMinute);
						endTime = textHour + ":" + textMinute;
					}
				});
		selectDialog.show();
	}

	/** 选择年级Dialog */
	private void showSelectGradeDialog() {
		
		// Started without a request code, so no result comes back here.
		Intent seleGrade = new Intent(UiUtils.getContext(), GetGradeActivity.class);
		startActivity(seleGrade);
	}

	/**
	 * 设置开始时间
	 */

	private void settingBegainTime() {
		// The picker opens at the current time in 24-hour mode.
		Calendar cl = Calendar.getInstance();
		int hour = cl.get(Calendar.HOUR_OF_DAY);
		int minute = cl.get(Calendar.MINUTE);
		final TimePickerDialog timePickerDialog = new TimePickerDialog(this,
				new TimePickerDialog.OnTimeSetListener() {
					@Override
					public void onTimeSet(TimePicker view, int hourOfDay,
							int minute) {
						destHour = hourOfDay;
						destMinute = minute;
						// 设置小时
						if (hourOfDay < 10) {
							beginHour = "0" + hourOfDay;
						} else {
							beginHour = hourOfDay + "";
						}
						if (minute < 10) {
							beginMinute = "0" + minute;
						} else {
							beginMinute = minute + "";
						}
						// With a duration already chosen, a new start moves the end by the same
						// hours, e.g. 2 hours from 09:05 gives 11:05.
						if (duration != 0) {

							int endHour = (duration + hourOfDay) % 24;

							String endHourText;
							if (endHour < 10) {
								endHourText = "0" + endHour;
							} else {
								endHourText = endHour + "";
							}

							tv_end_time.setText(endHourText + ":" + beginMinute);
							endTime = endHourText + ":" + beginMinute;
						}
						tv_begain_time.setText(beginHour + ":" + beginMinute);
					}
				}, hour, minute, true);
		// The custom confirm button forwards the click to the dialog so onTimeSet still fires,
		// then closes it.
		timePickerDialog.setButton("确认", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				timePickerDialog.onClick(dialog, which);
				timePickerDialog.dismiss();
			}
		});
		timePickerDialog.setTitle(Html
				.fromHtml("<font color=#330000 >选择开始时间</font>"));
		timePickerDialog.show();
	}

	// 日历选择日期后返回
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == DATE && resultCode == Activity.RESULT_OK) {
			// Restoring '-' keeps the format that nextStep splits.
			String orderInfo = data.getStringExtra("order_day");
			// 将我选的日期传到
			String orderInfo2 = orderInfo.replace("#", "-");
			tv_date.setText(orderInfo2);
		} 
	}
	
	/**
	 * Splits grade_id on commas and returns true only when one piece equals grades_id. An empty
	 * grades_id gives false. For example, grade_id 3,5 with grades_id 5 gives true.
	 */
	private boolean contins_Grade(String grade_id){
		boolean result = false;
		if(!TextUtils.isEmpty(grades_id)){
			String strs[] = grade_id.split(",");
			List<String> arrayList = new ArrayList<String>(Arrays.asList(strs));
			for (int si = 0; si < arrayList.size(); si++) {
				if(grades_id.equals(arrayList.get(si))){
					 result = true;
					 return result;
				}
			}
			
		}
		return result;
	}

}
