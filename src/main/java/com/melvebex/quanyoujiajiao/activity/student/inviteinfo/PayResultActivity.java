/*
 * Shows the result of a tutoring payment. init reads the intent extras, then getClassDetial
 * fetches the pay status and picks one of three outcomes from the response "status". A success
 * fills the tutor and order views, enables the call row and deletes the used coupon through
 * deleteCoupon. Status "1003" fills the same views but shows the failure block. Any other status
 * shows the server message and closes the screen. onDestroy cancels the pending status request by
 * its tag.
 */
package com.melvebex.quanyoujiajiao.activity.student.inviteinfo;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.VolleyError;
import com.melvebex.quanyoujiajiao.R;
import com.melvebex.quanyoujiajiao.activity.BaseActivity;
import com.melvebex.quanyoujiajiao.bean.student.PayResultBean;
import com.melvebex.quanyoujiajiao.global.App;
import com.melvebex.quanyoujiajiao.net.NetWorkUtils;
import com.melvebex.quanyoujiajiao.net.NetWorkUtils.OnJsonObjectFinishListener;
import com.melvebex.quanyoujiajiao.net.StatusUtils;
import com.melvebex.quanyoujiajiao.utils.ClickUtils;
import com.melvebex.quanyoujiajiao.utils.GsonUtils;
import com.melvebex.quanyoujiajiao.utils.UiUtils;
import com.melvebex.quanyoujiajiao.view.CircleImageView;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PayResultActivity extends BaseActivity implements OnClickListener {
	
	private TextView tv_address, tv_phone, tv_subject, tv_classNum, tv_school,
			tv_name, tv_number, tv_grade, tv_date, tv_time, tv_price,tv_repay;
	// 支付失败 支付结果 联系家教
	private LinearLayout ll_pay_fail, ll_pay_result, ll_connect,ll_temp;
	// 评价分数 头像 性别
	private RatingBar rb_star;
	private ImageView iv_gender;
	private CircleImageView civ_avatar;
	// 支付结果标题
	private TextView tv_middle;
	/**
	 * Starts as an empty bean and is replaced by the parsed "data" object on both the success and
	 * the "1003" paths; every view is then filled from it.
	 */
	private PayResultBean bean = new PayResultBean();
	/**
	 * Set true only when the status equals StatusUtils.SUCCESS; it decides which blocks are shown
	 * and whether the coupon is deleted.
	 */
	private boolean isPaySuccess = false;
	private int payresult;
	/**
	 * Assigned only on the success path, which is also the only path that enables the call row
	 * that dials it.
	 */
	private String phoneNumber;
	/**
	 * From the "belongs_id" extra; whether it is null decides both the request URL and how the
	 * time range is worked out.
	 */
	private String belongs_id;
	/**
	 * From the "coupon_id" extra; sent as "couponId" by deleteCoupon.
	 */
	private String couponid;

	@Override
	public void actrueLoadData() {
		// Reports success straight away without loading anything here; the pay data comes from the
		// request that init starts.
		getDataSuccess();
	}

	@Override
	public View actrueCreateSuccessView() {
		return UiUtils.inflateView(R.layout.activity_pay_result);
	}

	@Override
	public void init() {
		ClickUtils.back(this);
		// Registers this screen with App so that, after a success, the ll_temp click can call
		// App.payactivityexit.
		App.getInstance().addPayActivity(this);
		initTitleBar();
		initView();
		initListener();
		String teach_id = getIntent().getStringExtra("teach_id");
		initData();
		// Defaults to -2 when the extra is absent.
		payresult = getIntent().getIntExtra("payresult", -2);
		belongs_id = getIntent().getStringExtra("belongs_id");
		couponid = getIntent().getStringExtra("coupon_id");
		// Runs after initView and initListener because the response callback writes into the views
		// found there.
		getClassDetial(teach_id, belongs_id);
	}

	private void initData() {

	}

	private void initListener() {
		// 立即重新支付监听
		tv_repay.setOnClickListener(this);
		// 联系家教设置监听
		ll_connect.setOnClickListener(this);
	}

	private void initView() {
		// 左侧家教信息
		tv_address = (TextView) findViewById(R.id.tv_address);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		tv_subject = (TextView) findViewById(R.id.tv_subject);
		tv_classNum = (TextView) findViewById(R.id.tv_classNum);
		tv_school = (TextView) findViewById(R.id.tv_school);
		// 右侧上方家教信息
		tv_name = (TextView) findViewById(R.id.tv_name);
		iv_gender = (ImageView) findViewById(R.id.iv_gender);
		// 右侧下方家教信息
		tv_number = (TextView) findViewById(R.id.tv_number);
		tv_grade = (TextView) findViewById(R.id.tv_grade);
		tv_date = (TextView) findViewById(R.id.tv_date);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_price = (TextView) findViewById(R.id.tv_price);

		ll_pay_fail = (LinearLayout) findViewById(R.id.ll_pay_fail);
		ll_pay_result = (LinearLayout) findViewById(R.id.ll_pay_result);
		ll_connect = (LinearLayout) findViewById(R.id.ll_connect);

		rb_star = (RatingBar) findViewById(R.id.rb_star);
		civ_avatar = (CircleImageView) findViewById(R.id.civ_avatar);

		ll_temp = (LinearLayout)findViewById(R.id.ll_temp);
		
		// 重新支付按钮
		tv_repay = (TextView) findViewById(R.id.tv_repay);
	}

	// 获取标题控件
	private void initTitleBar() {
		tv_middle = (TextView) findViewById(R.id.tv_middle);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 重新支付 直接关闭当前页面
		case R.id.tv_repay:
			// Retrying the payment only closes this screen and returns to the previous one.
			finish();
			break;
		// 点击跳转到拨打电话
		case R.id.ll_connect:
			AlertDialog.Builder builder = new AlertDialog.Builder(PayResultActivity.this);
			builder.setMessage("确定拨打电话？");
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					// ACTION_CALL dials at once rather than opening the dialer, using the number
					// taken from a successful response.
					Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNumber));
					startActivity(intent);
				}
			});
			AlertDialog dialog = builder.create();
			dialog.show();

			break;
		}
	}

	private void getClassDetial(String teach_id, String belongs_id) {

		String url;
		// Without belongs_id only teach_id is sent; otherwise belongs_id is added as a second
		// query parameter.
		if (belongs_id == null) {
			url = "https://tutor.example/resource?f=get_teach_pay_status&teach_id=" + teach_id;
		} else {
			url = "https://tutor.example/resource?f=get_teach_pay_status&teach_id=" + teach_id + "&belongs_id=" + belongs_id;
		}
		NetWorkUtils.requestJsonObject(
				Method.GET,
				url,
				new OnJsonObjectFinishListener() {
					@Override
					public void onSuccess(JSONObject result) {
						if (!TextUtils.isEmpty(result.toString())) {
							try {
								if (StatusUtils.SUCCESS.equals(result.getString("status"))) {
									isPaySuccess = true;
									JSONObject data = result.getJSONObject("data");
									bean = GsonUtils.jsonToBean(data.toString(), PayResultBean.class);
									phoneNumber = bean.getMobile();
								} else if("1003".equals(result.getString("status"))){
									isPaySuccess = false;
									JSONObject data = result.getJSONObject("data");
									bean = GsonUtils.jsonToBean(data.toString(), PayResultBean.class); 
								} else {
									// Any other status shows the server "msg" and closes the
									// screen; the return skips filling the views.
									UiUtils.showToast(result.getString("msg"));
									finish();
									return;
								}
								tv_number.setText(bean.getSn());
								tv_grade.setText(bean.getGrade_name());
								tv_date.setText(bean.getTeach_date());
								// The amount is divided by 100, so "2550" is shown as "25.5元".
								float price = Float.valueOf(bean.getAmount()) / 100;
								tv_price.setText(price + "元");
								tv_name.setText(bean.getUser_name());
								tv_subject.setText(bean.getCourse_name());
								tv_classNum.setText(bean.getTeach_total_time() + "课时");
								tv_school.setText(bean.getCollege());
								tv_address.setText(bean.getTeach_addr());
								if ("男".equals(bean.getSex())) {
									iv_gender.setImageResource(R.drawable.nansheng);
								} else if ("女".equals(bean.getSex())) {
									iv_gender.setImageResource(R.drawable.nvsheng);
								}
								// A missing average star value shows zero stars.
								String star = bean.avg_star;
								if (star != null) {
									Float avg_star = Float.valueOf(star);
									rb_star.setRating(avg_star);
								} else {
									rb_star.setRating((float) 0);
								}

								// The end time is the start hour plus how_long, wrapped at 24
								// hours, with the minutes kept. For example, "19:30" with 3 gives
								// "19:30~22:30", and "22:00" with 3 gives "22:00~1:00" with no
								// leading zero.
								if (belongs_id == null) {
									String teach_start = bean.getTeach_time();
									String start_time = teach_start.substring(0, 5);
									String duration = bean.getHow_long();
									String[] splits = start_time.split(":");
									splits[0] = (Integer.valueOf(duration) + Integer.valueOf(splits[0])) % 24 + "";
									String teach_end = splits[0] + ":" + splits[1];
									tv_time.setText(start_time + "~" + teach_end);
								} else {
									String teach_time = bean.getTeach_time();
									String dur_start_time = teach_time.substring(0, 5);
									String duration = bean.getHow_long();
									String[] splits = dur_start_time.split(":");
									splits[0] = (Integer.valueOf(duration) + Integer.valueOf(splits[0])) % 24 + "";
									String start_time = splits[0] + ":" + splits[1];

									String add_Duration = bean.getHave_belongs();
									String[] splits1 = start_time.split(":");
									splits1[0] = (Integer.valueOf(add_Duration) + Integer.valueOf(splits1[0])) % 24 + "";
									String teach_end = splits1[0] + ":" + splits1[1];
									tv_time.setText(start_time + "~" + teach_end);
								}
								tv_phone.setText(bean.getMobile());
								// The avatar value is a path appended to the host; requestBitmap
								// loads the image into civ_avatar.
								String url = "https://tutor.example/" + bean.avatar;
								NetWorkUtils.requestBitmap(url, civ_avatar);

								if (isPaySuccess) {
									tv_middle.setText("支付成功");
									ll_pay_fail.setVisibility(View.GONE);
									ll_pay_result.setVisibility(View.VISIBLE);
									ll_connect.setVisibility(View.VISIBLE);
									ll_connect.setEnabled(true);
									// 删除优惠券
									deleteCoupon("https://tutor.example/teach?f=delete_coupon");
									// On success, tapping ll_temp hands off to
									// App.payactivityexit; on failure the same tap only finishes
									// this screen.
									ll_temp.setOnClickListener(new OnClickListener() {
										
										@Override
										public void onClick(View v) {
											App.getInstance().payactivityexit();
										}
									});
								} else {
									tv_middle.setText("支付失败");
									ll_pay_fail.setVisibility(View.VISIBLE);
									ll_pay_result.setVisibility(View.INVISIBLE);
									ll_connect.setVisibility(View.INVISIBLE);
									ll_connect.setEnabled(false);
									ll_temp.setOnClickListener(new OnClickListener() {
										
										@Override
										public void onClick(View v) {
											finish();
										}
									});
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
				}, null, "getpaystatus", this, true);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels requests tagged "getpaystatus", the tag given by getClassDetial.
		App.getRequestQueen().cancelAll("getpaystatus");
	}
	
	/**
	 * Posts couponId under the tag "DELETECOUPON". A response whose status is not a success shows
	 * the server message, and a network failure shows a toast.
	 */
	public void deleteCoupon(String url){
		HashMap<String, String> map = new HashMap<String, String>();
		
		map.put("couponId", couponid);
		NetWorkUtils.requestJsonObject(Method.POST, url,
				new OnJsonObjectFinishListener() {

					@Override
					public void onSuccess(JSONObject result) {

						try {
							if (!StatusUtils.SUCCESS.equals(result.getString("status"))) {
								UiUtils.showToast(result.getString("msg"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(VolleyError error) {
						UiUtils.showToast("请检查您的网络");
					}

				}, map, "DELETECOUPON", this, true);

	}

}
