/*
 * Shows one invitation's details, found by the "teach_id" intent extra, and lets the student
 * cancel it. actrueLoadData fetches the record with a GET request tagged "get_teahcer_cart". On a
 * success status the parsed data goes into the data field and the raw JSON is passed to
 * getDataIng. A not-logged-in status sends the user to LoginActivity, and a network failure goes
 * to getDataFailer. init binds the views and calls setData, which fills the text, builds the
 * teacher list and sizes it to fit all rows. The cancel button opens CancleInvationDialog for the
 * same teach_id.
 */
package com.melvebex.quanyoujiajiao.activity.student.inviteinfo;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.melvebex.quanyoujiajiao.R;
import com.melvebex.quanyoujiajiao.activity.BaseActivity;
import com.melvebex.quanyoujiajiao.activity.LoginActivity;
import com.melvebex.quanyoujiajiao.adapter.MyBaseAdapter;
import com.melvebex.quanyoujiajiao.bean.student.AddedTeacher;
import com.melvebex.quanyoujiajiao.bean.student.InvationDetialInfo;
import com.melvebex.quanyoujiajiao.global.App;
import com.melvebex.quanyoujiajiao.holder.BaseHolder;
import com.melvebex.quanyoujiajiao.holder.student.InviteDetial1Holder;
import com.melvebex.quanyoujiajiao.net.NetWorkUtils;
import com.melvebex.quanyoujiajiao.net.StatusUtils;
import com.melvebex.quanyoujiajiao.utils.ClickUtils;
import com.melvebex.quanyoujiajiao.utils.GsonUtils;
import com.melvebex.quanyoujiajiao.utils.UiUtils;
import com.melvebex.quanyoujiajiao.view.CancleInvationDialog;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class InviteDetialCancleActivity extends BaseActivity {

	/**
	 * Parsed invitation record, set by getData's success callback; setData fills nothing while it
	 * is still null.
	 */
	private InvationDetialInfo.Data data;
	private TextView tv_grade;
	private TextView tv_subject;
	private TextView tv_date;
	private TextView tv_address;
	private TextView tv_price;
	private TextView tv_time;
	private Button btn_sure;
	private TextView tv_invate_num;

	private String grade;
	private String course;
	private String date;
	private String startTime;
	private AddedTeacher teachers;
	private MyAdapter myAdapter;
	private String duration;
	private float amount;
	private String teach_id;
	private ListView lv_invite_detial;
	/**
	 * True until initview first scrolls the ScrollView to its top, so that scroll happens only
	 * once.
	 */
	private boolean isloaded=true;
	private String sn;
	private String grade_id;

	@Override
	public void actrueLoadData() {
		// Kept in a field because the cancel button later passes the same id to the dialog.
		teach_id = getIntent().getStringExtra("teach_id");
		getData(teach_id);
	}

	@Override
	public View actrueCreateSuccessView() {
		return UiUtils.inflateView(R.layout.activity_student_invite_detialcancle);
	}

	@Override
	public void init() {
		ClickUtils.back(this);
		App.getInstance().addActivity(this);
		initTitleBar();
		initview();
		// setData does nothing if the request has not yet stored data.
		setData(data);
	}

	private void initview() {
		tv_grade = (TextView) findViewById(R.id.tv_grade);
		tv_subject = (TextView) findViewById(R.id.tv_subject);
		tv_date = (TextView) findViewById(R.id.tv_date);
		tv_address = (TextView) findViewById(R.id.tv_address);
		tv_price = (TextView) findViewById(R.id.tv_price);
		tv_time = (TextView) findViewById(R.id.tv_time);
		btn_sure = (Button) findViewById(R.id.btn_sure);
		tv_invate_num = (TextView)findViewById(R.id.tv_invate_num);

		btn_sure.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// 取消邀约
				CancleInvitate(teach_id);
			}
		});
		lv_invite_detial = (ListView) findViewById(R.id.lv_invite_detial);
		ScrollView sv = (ScrollView) findViewById(R.id.sv);
		if(isloaded){
			sv.smoothScrollTo(0, 0);
			isloaded=false;
		}

	}

	private void initTitleBar() {
		TextView tv_middle = (TextView) findViewById(R.id.tv_middle);
		tv_middle.setText("邀约详情");
	}

	/**
	 * Gives the ListView a fixed height equal to all its rows, so it lays out in full inside the
	 * ScrollView instead of scrolling on its own. Each row is built through the adapter and
	 * measured unconstrained, and dividers are counted only between rows. For example, 3 rows of
	 * 100px with a 2px divider give 300 + 2*2 = 304px.
	 */
	private void setListViewHeight() {
		int totalHeight = 0;
		for (int i = 0, len = lv_invite_detial.getCount(); i < len; i++) {
			View listItem = myAdapter.getView(i, null, lv_invite_detial);
			listItem.measure(0, 0);// 计算子项View的 宽高
			totalHeight += listItem.getMeasuredHeight();// 统计所有子项的总高度
		}
		ViewGroup.LayoutParams params = lv_invite_detial.getLayoutParams();
		params.height = totalHeight+ (lv_invite_detial.getDividerHeight() * (myAdapter.getCount() - 1));
		((ViewGroup.MarginLayoutParams) params).setMargins(10, 10, 10, 10);
		lv_invite_detial.setLayoutParams(params);
	}


	public void getData(String teach_id){
		String url = "https://api.example/resource?f=get_teach_detail_by_id&teach_id="+teach_id;
		NetWorkUtils.requestJsonObject(Request.Method.GET, url, new NetWorkUtils.OnJsonObjectFinishListener() {
			private InvationDetialInfo info;

			@Override
			public void onSuccess(JSONObject result) {
				try {
					String status = result.getString("status");
					// Only a success status parses the body; any status other than not-logged-in
					// leaves the screen unchanged.
					if(StatusUtils.SUCCESS.equals(status)){
						String jsonStr = result.toString();
						info = GsonUtils.jsonToBean(jsonStr,InvationDetialInfo.class);
						data = info.data;
						getDataIng(result);

					}else if(StatusUtils.UNLOGIN.equals(result.getString("status"))){

						UiUtils.showToast(result.getString("msg"));
						App.getInstance().activityexit();
					    startActivity(new Intent(InviteDetialCancleActivity.this,LoginActivity.class));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(VolleyError error) {
				getDataFailer();
			}
		}, null,"get_teahcer_cart",this,true);
	}

	private void setData(InvationDetialInfo.Data data) {
		if (data != null) {


			// 邀约编号
			tv_invate_num.setText("邀约编号: "+data.getSn());

			tv_grade.setText(data.getGrade_name());

			tv_date.setText(data.getTeach_date());

			 // how_long carries a "小时" suffix, which is stripped so the rest can be parsed as
			 // whole hours below.
			 duration = data.getHow_long();
			duration=duration.replace("小时","");
			// 科目名称
			course = data.getCourse_name();
			tv_subject.setText(course);

			String price = data.getAmount();
			// The amount is stored in hundredths, so "12050" becomes 120.5 and shows as "120.5元".
			amount = Float.valueOf(price)/100f;

			tv_price.setText(amount+"元");

			tv_address.setText(data.getTeach_addr());
			// 结束时间 = 开始小时 + 时长
			String start_time = data.getTeach_time().substring(0, 5);
			String[] splits = start_time.split(":");
			// The hour wraps past midnight and loses any leading zero, while minutes are kept. For
			// example, teach_time "22:30:00" with 3 hours gives (3+22)%24 = 1, shown as
			// "22:30~1:30".
			splits[0]=""+(Integer.valueOf(duration)+Integer.valueOf(splits[0]) ) % 24;
			String teach_end=splits[0]+":"+splits[1];
			tv_time.setText(start_time+"~"+teach_end);
			myAdapter = new MyAdapter(data.getTeacher_list(), this);
			lv_invite_detial.setAdapter(myAdapter);
			// Must run after setAdapter because it measures rows through myAdapter.
			setListViewHeight();
			
		}
	}

	private void CancleInvitate(String teach_id){
		CancleInvationDialog cancleDialog = new CancleInvationDialog(this,teach_id);
		cancleDialog.show();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels the detail request by the tag it was queued with, so a pending response is not
		// delivered after destruction.
		App.getRequestQueen().cancelAll("get_teahcer_cart");
	}

	
	
	/**
	 * Adapter over the invitation's teacher list; every row uses an InviteDetial1Holder built with
	 * the activity.
	 */
	private class MyAdapter extends MyBaseAdapter<InvationDetialInfo.TeacherINfo> {

		Activity mActivity;

		public MyAdapter(ArrayList<InvationDetialInfo.TeacherINfo> data, Activity activity) {
			super(data);
			this.mActivity = activity;
		}

		@Override
		public BaseHolder getHolder(int position) {

			return new InviteDetial1Holder(mActivity);
		}

	}
}
