/*
 * Shows the details of one lesson message, found by the message_id intent extra, and lets the user
 * confirm it. init posts the id to seeDetail, and the response fills the lesson number, grade,
 * subject, date and time range, stores sn, and hides the confirm button when is_del is "3".
 * Tapping the button posts sn to teachQR and closes the screen. Both requests are tagged and
 * cancelled in onDestroy.
 */
package com.melvebex.quanyoujiajiao.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.VolleyError;
import com.melvebex.quanyoujiajiao.R;
import com.melvebex.quanyoujiajiao.global.App;
import com.melvebex.quanyoujiajiao.net.NetWorkUtils;
import com.melvebex.quanyoujiajiao.net.StatusUtils;
import com.melvebex.quanyoujiajiao.utils.ClickUtils;
import com.melvebex.quanyoujiajiao.utils.UiUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageCancleActivity extends BaseActivity{
	

	private String message_id;
	private TextView tv_number;
	private TextView tv_grade;
	private TextView tv_subject;
	private TextView tv_date;
	private TextView tv_time;
	private TextView tv_order;
	private Button btn_sure;
	/**
	 * Lesson serial number from the detail response; agree sends it, so it is null until that
	 * response arrives.
	 */
	private String sn;

	@Override
	public void actrueLoadData() {
		getDataSuccess();
	}
	

	@Override
	public View actrueCreateSuccessView() {
		return UiUtils.inflateView(R.layout.activity_message_cancle);
	}

	@Override
	public void init() {
		initView();
		initTitleBar();
		ClickUtils.back(this);
		
		Intent intent = getIntent();
		message_id = intent.getStringExtra("message_id");
		
		// Called after initView, because the response handler writes straight into the views.
		getMessageDetial();
	}

	private void initView() {
		tv_number = (TextView) findViewById(R.id.tv_number);
		tv_grade = (TextView) findViewById(R.id.tv_grade);
		tv_subject = (TextView) findViewById(R.id.tv_subject);
		tv_date = (TextView) findViewById(R.id.tv_date);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_order = (TextView) findViewById(R.id.tv_order);
		btn_sure = (Button) findViewById(R.id.btn_sure);
		btn_sure.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				agree();
			}
		});
	}

	private void initTitleBar() {
		TextView tv_middle = (TextView) findViewById(R.id.tv_middle);
		tv_middle.setText("消息");
	}

	
	private void getMessageDetial(){
		HashMap<String, String> map = new HashMap<String,String>();
		map.put("msid", message_id);
		String url = "https://tutoring.example/teach?f=seeDetail";
		NetWorkUtils.requestJsonObject(Method.POST, url,
				new NetWorkUtils.OnJsonObjectFinishListener() {


					@Override
					public void onSuccess(JSONObject result) {
						if(!TextUtils.isEmpty(result.toString())){
							try {
								String status = result.getString("status");
								if(StatusUtils.SUCCESS.equals(status)){
									JSONObject data = result.getJSONObject("data");
									// Responses whose status is not success show the server's msg
									// and leave the fields blank.
									sn = data.getString("sn");
									
									String teach_count = data.getString("teach_count");
									// Shows the lesson ordinal, e.g. teach_count "3" displays as
									// 第3课.
									tv_order.setText("第"+teach_count+"课");
									
									tv_number.setText(sn);
									
									String grade_name = data.getString("grade_name");
									tv_grade.setText(grade_name);
									
									String teach_date = data.getString("teach_date");
									tv_date.setText(teach_date);
									
									String subject = data.getString("course_name");
									tv_subject.setText(subject);
									
									// teach_time must have at least five characters, "HH:mm", or
									// substring throws before the time is shown.
									String start_time = data.getString("teach_time").substring(0, 5);
									String duration = data.getString("how_long");
									
									// 结束时间 = 开始的小时数 + 课时长度
									String[] splits = start_time.split(":");
									// Adds how_long as whole hours and wraps at 24: "22:30" with
									// how_long "3" gives (3+22)%24 = 1, shown "22:30~1:30" without
									// zero padding. A non-integer how_long throws
									// NumberFormatException, which the JSONException handler does
									// not catch.
									splits[0] = ""+ (Integer.valueOf(duration) + Integer.valueOf(splits[0])) % 24;
									String teach_end = splits[0]+":"+splits[1];
									tv_time.setText(start_time + "~" + teach_end);
									String is_del = data.getString("is_del");
									// An is_del of "3" hides the confirm button, so no
									// confirmation can be sent.
									if("3".equals(is_del)){
										btn_sure.setVisibility(View.GONE);
									}
								} else{
									UiUtils.showToast(result.getString("msg"));
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						
					}

					@Override
					public void onFailure(VolleyError error) {
						UiUtils.showToast("请检查您的网络");
					}
				}, map, "cancleclass", this,true);
	}
	
	private void agree(){
		HashMap<String, String> map = new HashMap<String, String>();
		// Sends the stored sn as the only parameter.
		map.put("sn", sn);
		String url = "https://tutoring.example/teach?f=teachQR";
		NetWorkUtils.requestJsonObject(Method.POST, url,
				new NetWorkUtils.OnJsonObjectFinishListener() {

					@Override
					public void onSuccess(JSONObject result) {
						if(!TextUtils.isEmpty(result.toString())){
							try {
								String status = result.getString("status");
								if(StatusUtils.SUCCESS.equals(status)){
									UiUtils.showToast(result.getString("msg"));
									finish();
								}else{
									UiUtils.showToast(result.getString("msg"));
								}
								// The server's msg is shown and the screen closed whatever the
								// status; only a JSON parse error keeps it open.
								finish();
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						
					}

					@Override
					public void onFailure(VolleyError error) {
						UiUtils.showToast("请检查您的网络");
					}
				}, map, "cancleclass1", this,true);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels both tags, the detail request and the confirm request.
		App.getRequestQueen().cancelAll("cancleclass");
		App.getRequestQueen().cancelAll("cancleclass1");
	}
	
	
}
