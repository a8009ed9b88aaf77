/*
 * Confirms a tutoring invitation: it shows the grade, course, date, time range, address and price
 * passed in by the previous screen, loads the teachers the invitation is for, and posts the order
 * when the confirm button is pressed. The category extra picks the teacher source: "single"
 * fetches one teacher's detail, "near" fetches nearby teachers by latitude and longitude, and the
 * cart path fetches saved teachers. Each loader turns its result into NearestTeacher.Data rows in
 * the shared dataList, rebuilds MyAdapter and resizes the list. The confirm handler sends the
 * stored ids to one of two order endpoints and, on success, opens InviteSuccessActivity.
 */
package com.melvebex.quanyoujiajiao.activity.student.inviteinfo;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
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
import com.melvebex.quanyoujiajiao.bean.student.NearestTeacher;
import com.melvebex.quanyoujiajiao.bean.student.TeacherDetailInfo;
import com.melvebex.quanyoujiajiao.global.App;
import com.melvebex.quanyoujiajiao.holder.BaseHolder;
import com.melvebex.quanyoujiajiao.holder.student.InviteDetialHolder;
import com.melvebex.quanyoujiajiao.net.NetWorkUtils;
import com.melvebex.quanyoujiajiao.net.StatusUtils;
import com.melvebex.quanyoujiajiao.utils.ClickUtils;
import com.melvebex.quanyoujiajiao.utils.GsonUtils;
import com.melvebex.quanyoujiajiao.utils.UiUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 确认邀约
 */
public class InviteDetialActivity extends BaseActivity {

	/**
	 * Kept from actrueLoadData so init can read user_id from the same intent later.
	 */
	private Intent intent;
	/**
	 * Expected values are "single", "near" or "multi". It decides which teacher loader runs and
	 * which order endpoint the confirm button uses.
	 */
	private String category;
	private String lontitude;
	/**
	 * Comma-joined ids of the nearby teachers, sent as t_id. Only getData fills it, and only
	 * outside the "single" category, so it stays empty until a nearby list arrives.
	 */
	private String ts_id = "";
	private String latitude;
	private String grade;
	private String date;
	private String startTime;
	private String duration;
	private String course;
	private String address;
	/**
	 * Price in yuan, the amount extra divided by 100.
	 */
	private float amount;
	private TextView tv_grade;
	private TextView tv_subject;
	private TextView tv_date;
	private TextView tv_address;
	private TextView tv_price;
	private TextView tv_time;
	private AddedTeacher teachers;
	private NearestTeacher nearestTeachers;
	/**
	 * Rows shown in the teacher list. The loaders either refill it or replace it, and each new
	 * MyAdapter is built on it.
	 */
	ArrayList<NearestTeacher.Data> dataList;
	private ListView lv_invite_detial;
	private Button btn_sure;
	private MyAdapter myAdapter;
	private String user_id;
	private String course_id;
	private String address_id;
	private String grade_id;

	/**
	 * Reads the category and the coordinates before init runs, because init and getData depend on
	 * them. No request is made here, and getDataSuccess is called directly.
	 */
	@Override
	public void actrueLoadData() {
		intent = getIntent();
		category = intent.getStringExtra("category");
		lontitude = intent.getStringExtra("lontitude");
		latitude = intent.getStringExtra("latitude");
		getDataSuccess();
	}

	@Override
	public View actrueCreateSuccessView() {
		View view = UiUtils.inflateView(R.layout.activity_student_invite_detial);
		tv_grade = (TextView) view.findViewById(R.id.tv_grade);
		tv_subject = (TextView) view.findViewById(R.id.tv_subject);
		tv_date = (TextView) view.findViewById(R.id.tv_date);
		tv_address = (TextView) view.findViewById(R.id.tv_address);
		tv_price = (TextView) view.findViewById(R.id.tv_price);
		tv_time = (TextView) view.findViewById(R.id.tv_time);
		return view;
	}

	@Override
	public void init() {
		ClickUtils.back(this);
		App.getInstance().addActivity(this);
		//如果是单个老师
		if ("single".equals(category)) {
			user_id = intent.getStringExtra("user_id");
			getSingleTeacherInfo();
		}
		//如果是附近老师
		else if ("near".equals(category)) {
			getData();
		}
		//如果是多个老师邀约
		else {
			getCartData();
		}
		initTitleBar();
		initview();
		getTransLatedData();
		// This second selection routes differently from the first one: any category other than
		// "near" or "multi", including a missing one, goes to the single-teacher lookup, while
		// above such categories go to the cart loader.
		if ("near".equals(category)) {
			getData();
		} else if ("multi".equals(category)) {
			getCartData();
		} else {
			user_id = intent.getStringExtra("user_id");
			getSingleTeacherInfo();
		}

	}

	/**
	 * 将所有数据从上一级activity传过来
	 */
	public void getTransLatedData() {
		Intent intent = getIntent();

		// Each value read here is copied onto the views and kept in fields, because the order
		// requests and the success screen reuse them.
		grade = intent.getStringExtra("grade");
		tv_grade.setText(grade);
		grade_id = intent.getStringExtra("grade_id");
		date = intent.getStringExtra("date");
		tv_date.setText(date);
		startTime = intent.getStringExtra("startTime");
		duration = intent.getStringExtra("duration");

		course = intent.getStringExtra("course");
		tv_subject.setText(course);
		course_id = intent.getStringExtra("course_id");

		address_id = intent.getStringExtra("address_id");
		String price = intent.getStringExtra("amount");
		// The extra must parse as a number. For example "12050" becomes 120.5 and shows as
		// "120.5元".
		amount = Float.valueOf(price) / 100;
		tv_price.setText(amount + "元");

		String endTime = intent.getStringExtra("endTime");
		// The end time is only displayed. It is neither stored nor sent with the order.
		tv_time.setText(startTime + "~" + endTime);

		address = intent.getStringExtra("address");
		tv_address.setText(address);
		if ("single".equals(category)) {
			user_id = intent.getStringExtra("user_id");
		}
	}

	private void initview() {

		btn_sure = (Button) findViewById(R.id.btn_sure);
		btn_sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Nearby invitations post to near_teach_add. Every other category posts to
				// create_teach_order.
				if ("near".equals(category)) {
					nearInvitate();
				} else {
					sureToInvitate();
				}

			}
		});
		lv_invite_detial = (ListView) findViewById(R.id.lv_invite_detial);
		ScrollView sv = (ScrollView) findViewById(R.id.sv);
		// Keeps the scroll view at its top so the invitation details are visible first.
		sv.smoothScrollTo(0, 0);

	}

	/**
	 * 向附近老师发起邀约
	 */
	protected void nearInvitate() {
		// The POST body uses the ids from the intent plus the comma-joined ts_id built by getData.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("teach_date", date);
		map.put("teach_time", startTime);
		map.put("how_long", duration);
		map.put("c_id", course_id);
		map.put("addr_id", address_id);
		map.put("t_id", ts_id);
		map.put("g_id", grade_id);
		// The tag "create" lets onDestroy cancel this request.
		NetWorkUtils.requestJsonObject(Request.Method.POST, "https://api.example/"
				+ "teach?f=near_teach_add", new NetWorkUtils.OnJsonObjectFinishListener() {

			@Override
			public void onSuccess(JSONObject result) {
				try {
					// The server message is shown before the status is checked, so it appears on
					// failure as well.
					UiUtils.showToast(result.getString("msg"));
					// "data" is read before the status check, so a reply without it throws
					// JSONException and shows "邀约失败" instead.
					String sn = result.getString("data");
					if (StatusUtils.SUCCESS.equals(result.getString("status"))) {
						// The success screen gets the booking details plus the order number sn
						// returned by the server.
						Intent intent = new Intent(InviteDetialActivity.this, InviteSuccessActivity.class);
						intent.putExtra("grade", grade);
						intent.putExtra("grade_id", grade_id);
						intent.putExtra("date", date);
						intent.putExtra("startTime", startTime);
						intent.putExtra("duration", duration);
						intent.putExtra("course", course);
						intent.putExtra("course_id", course_id);
						intent.putExtra("sn", sn);
						intent.putExtra("address", address);
						startActivity(intent);
						App.getInstance().activityexit();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					UiUtils.showToast("邀约失败");
				}

			}

			@Override
			public void onFailure(VolleyError error) {
				UiUtils.showToast("请检查您的网络");
			}
		}, map, "create", InviteDetialActivity.this, true);
	}

	public void getCartData() {
		NetWorkUtils.requestJsonObject(Request.Method.GET, "https://api.example/"
				+ "resource?f=get_teacher_cart", new NetWorkUtils.OnJsonObjectFinishListener() {
			@Override
			public void onSuccess(JSONObject result) {
				String jsonStr = result.toString();
				try {
					// The status value is not compared, but a reply without a status key throws
					// here and no list is built.
					result.getString("status");
					teachers = GsonUtils.jsonToBean(jsonStr, AddedTeacher.class);
					// 遍历每个元素
					if (dataList == null) {
						dataList = new ArrayList<NearestTeacher.Data>();
					} else {
						// Clearing instead of allocating keeps one list object across reloads.
						dataList.clear();
					}
					NearestTeacher at;
					// Cart entries are copied into NearestTeacher.Data so that every category
					// feeds the same adapter and row holder. Only id, name, college, stars, teach
					// time, avatar and sex are carried over.
					for (int i = 0; i < teachers.data.size(); i++) {
						at = new NearestTeacher();
						NearestTeacher.Data instance = at.getInstance();
						instance.setUser_id(teachers.data.get(i).getUser_id());
						instance.setUser_name(teachers.data.get(i).getUser_name());
						instance.setCollege(teachers.data.get(i).getCollege());
						instance.setAvg_star(teachers.data.get(i).getAvg_star());
						instance.setTeach_time(teachers.data.get(i).getTeach_time());
						instance.setAvatar(teachers.data.get(i).getAvatar());
						instance.setSex(teachers.data.get(i).getSex());
						dataList.add(instance);
					}
					// A new adapter is set on every load, so the list always shows exactly the
					// rows of dataList.
					myAdapter  = new MyAdapter(dataList,InviteDetialActivity.this);
					lv_invite_detial.setAdapter(myAdapter);
					setListViewHeight();

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(VolleyError error) {
				getDataFailer();
			}
		}, null, "get_teahcer_cart", InviteDetialActivity.this, true);
	}

	private void initTitleBar() {
		TextView tv = (TextView) findViewById(R.id.tv_middle);
		tv.setText("邀约详情");

	}


	int ti = 0;

	/**
	 * 用于动态的调整listview的高度
	 */
	private void setListViewHeight() {

		int totalHeight = 0;
		for (int i = 0; i < lv_invite_detial.getCount(); i++) {
			// Each row is inflated afresh through the adapter and measured unconstrained with
			// measure(0, 0), so its height comes from its own content.
			View listItem = myAdapter.getView(i, null, lv_invite_detial);
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}
		// The parent must supply MarginLayoutParams for the cast below. The margins are 10 pixels
		// on each side.
		ViewGroup.LayoutParams params = lv_invite_detial.getLayoutParams();
		// Dividers sit only between rows. For example, 3 rows of 120 px with a 2 px divider give
		// 360 + 2 * 2 = 364.
		params.height = totalHeight + (lv_invite_detial.getDividerHeight() * (myAdapter.getCount() - 1));
		((ViewGroup.MarginLayoutParams) params).setMargins(10, 10, 10, 10);
		lv_invite_detial.setLayoutParams(params);

	}

	public void getData() {
		// Asks for at most 10 teachers around the coordinates passed in as extras.
		String url = "https://api.example/" + "resource?f=get_nearest_teacher&limit=10"
				+ "&lat=" + latitude
				+ "&lng=" + lontitude
				+ "&flag=1";
		NetWorkUtils.requestJsonObject(Request.Method.GET, url, new NetWorkUtils.OnJsonObjectFinishListener() {

			@Override
			public void onSuccess(JSONObject result) {
				if (!TextUtils.isEmpty(result.toString())) {
					try {
						// Only status StatusUtils.SUCCESS updates the list. Any other status leaves the list as
						// it was, with no message.
						if (result.getString("status").equals(StatusUtils.SUCCESS)) {
							String jsonStr = result.toString();
							nearestTeachers = GsonUtils.jsonToBean(jsonStr, NearestTeacher.class);
							if (dataList != null) {
								// Clearing here empties the list held by the previous adapter
								// before dataList points at the new list.
								dataList.clear();
							}
							dataList = nearestTeachers.getData();
							//如果是单个老师邀约
							if ("single".equals(category)) {
								myAdapter = new MyAdapter(dataList, InviteDetialActivity.this);
								lv_invite_detial.setAdapter(myAdapter);
								setListViewHeight();
							} else {
								//先给老师id拼串
								for (int i = 0; i < dataList.size(); i++) {
									// Ids are joined with commas, so ids 7, 12 and 30 give
									// "7,12,30". An empty result leaves ts_id at its earlier
									// value.
									String _id = dataList.get(i).getUser_id();
									if (i == 0) {
										ts_id = _id;
									} else {
										ts_id += "," + _id;
									}
								}
								Log.i("ts_id", ts_id);
								//在初始化邀约详情老师列表的适配器
								myAdapter = new MyAdapter(dataList, InviteDetialActivity.this);
								lv_invite_detial.setAdapter(myAdapter);
								setListViewHeight();
							}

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
		}, null, "get_nearest_teacher", InviteDetialActivity.this, true);
	}

	/**
	 * 创建邀约订单
	 */
	private void sureToInvitate() {
		// Same body as nearInvitate, except that t_id depends on the category.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("teach_date", date);
		map.put("teach_time", startTime);
		map.put("how_long", duration);
		map.put("c_id", course_id);
		map.put("addr_id", address_id);
		//如果是单个老师
		if ("single".equals(category)) {
			map.put("t_id", user_id);
		}
		//如果是附近老师
		else if ("near".equals(category)) {
			map.put("t_id", ts_id);
		}
		// The cart path matches neither branch above, so no t_id is sent for it.
		map.put("g_id", grade_id);
		NetWorkUtils.requestJsonObject(Request.Method.POST, "https://api.example/"
				+ "teach?f=create_teach_order", new NetWorkUtils.OnJsonObjectFinishListener() {

			@Override
			public void onSuccess(JSONObject result) {
				try {
					// The message is shown for every reply, successful or not.
					UiUtils.showToast(result.getString("msg"));
					String sn = result.getString("data");
					if (StatusUtils.SUCCESS.equals(result.getString("status"))) {
						Intent intent = new Intent(InviteDetialActivity.this, InviteSuccessActivity.class);
						intent.putExtra("grade", grade);
						intent.putExtra("grade_id", grade_id);
						intent.putExtra("date", date);
						intent.putExtra("startTime", startTime);
						intent.putExtra("duration", duration);
						intent.putExtra("course", course);
						intent.putExtra("course_id", course_id);
						intent.putExtra("sn", sn);
						intent.putExtra("address", address);
						startActivity(intent);
						App.getInstance().activityexit();
					}
					else if (StatusUtils.UNLOGIN.equals(result.getString("status"))){
						startActivity(new Intent(InviteDetialActivity.this,LoginActivity.class));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					UiUtils.showToast("邀约失败");
				}

			}

			@Override
			public void onFailure(VolleyError error) {
				UiUtils.showToast("请检查您的网络");
			}
		}, map, "create", InviteDetialActivity.this, true);
	}


	/**
	 * 获取老师信息
	 */
	private void getSingleTeacherInfo() {
		// The teacher id comes from the user_id extra, which init reads before calling this.
		String url = "https://api.example/" + "resource?f=get_teacher_detail&t_id=" + user_id;
		NetWorkUtils.requestJsonObject(Request.Method.GET
				, url, new NetWorkUtils.OnJsonObjectFinishListener() {
					@Override
					public void onSuccess(JSONObject result) {
						try {
							System.out.println(result.toString());
							String status = result.getString("status");
							if (StatusUtils.SUCCESS.equals(status)) {
								String jsonStr = result.toString();
								TeacherDetailInfo fromJson = GsonUtils.jsonToBean(jsonStr, TeacherDetailInfo.class);
								// The detail reply is turned into a one-row NearestTeacher.Data
								// list, so the same adapter and row holder serve this case too.
								NearestTeacher at = new NearestTeacher();
								NearestTeacher.Data instance = at.getInstance();
								instance.setUser_id(fromJson.data.user_id);
								instance.setUser_name(fromJson.data.user_name);
								instance.setCollege(fromJson.data.college);
								instance.setAvg_star(fromJson.data.avg_star);
								// The detail field teach_total_time fills the row's teach time.
								instance.setTeach_time(fromJson.data.teach_total_time);
								instance.setAvatar(fromJson.data.avatar);
								instance.setSex(fromJson.data.sex);
								if (dataList == null) {
									dataList = new ArrayList<NearestTeacher.Data>();
								} else {
									dataList.clear();
								}
								dataList.add(instance);
								//在初始化邀约详情老师列表的适配器
								myAdapter = new MyAdapter(dataList, InviteDetialActivity.this);
								lv_invite_detial.setAdapter(myAdapter);
								setListViewHeight();
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(VolleyError error) {
						UiUtils.showToast("请检查您的网络");
						// Besides the toast, the failure is reported to the base activity.
						getDataFailer();
					}
				}, null, "get_teacher_info", InviteDetialActivity.this, true);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Volley drops the responses of requests cancelled by tag, so no callback touches this
		// activity after it is destroyed.
		App.getRequestQueen().cancelAll("get_teacher_info");
		App.getRequestQueen().cancelAll("create");
		App.getRequestQueen().cancelAll("get_nearest_teacher");
	}

	/**
	 * Binds NearestTeacher.Data rows to InviteDetialHolder views. The list handling comes from
	 * MyBaseAdapter.
	 */
	private class MyAdapter extends MyBaseAdapter<NearestTeacher.Data> {
		Activity mActivity;

		public MyAdapter(ArrayList<NearestTeacher.Data> data, Activity activity) {
			super(data);
			mActivity = activity;
		}

		@Override
		public BaseHolder getHolder(int position) {
			// Returns a new holder on every call, built with the activity passed to the
			// constructor.
			return new InviteDetialHolder(mActivity);
		}

	}

}
