/*
 * Shows the student's personal center: a profile header (avatar, name, gender, age, phone,
 * address, grade) and a set of entries that open other screens. On every resume it requests the
 * profile from the server, saves the raw reply in preferences and fills the header through the
 * static initContent. It then requests the grade name for the first id in the comma-separated
 * grade_ids. The header views, grade_id and the last profile data are static fields, so
 * initContent can run without an instance reference, but only after initTopItem has bound those
 * views. onDestroy cancels the profile request by its tag.
 */
package com.melvebex.quanyoujiajiao.activity.student;

import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.melvebex.quanyoujiajiao.R;
import com.melvebex.quanyoujiajiao.activity.BaseActivity;
import com.melvebex.quanyoujiajiao.activity.SystemMessageCenterActivity;
import com.melvebex.quanyoujiajiao.activity.teacher.TeacherHelpActivity;
import com.melvebex.quanyoujiajiao.bean.teacher.GradeBean;
import com.melvebex.quanyoujiajiao.bean.teacher.SelfInfo;
import com.melvebex.quanyoujiajiao.global.App;
import com.melvebex.quanyoujiajiao.net.NetWorkUtils;
import com.melvebex.quanyoujiajiao.net.StatusUtils;
import com.melvebex.quanyoujiajiao.utils.ClickUtils;
import com.melvebex.quanyoujiajiao.utils.GsonUtils;
import com.melvebex.quanyoujiajiao.utils.PrefUtils;
import com.melvebex.quanyoujiajiao.utils.UiUtils;
import com.melvebex.quanyoujiajiao.view.CircleImageView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 学生版个人中心
 *
 */
public class PersonMyActivity extends BaseActivity implements View.OnClickListener {
	@Override
	public void actrueLoadData() {
		// No data is loaded before the layout is shown; the profile is fetched in onResume
		// instead.
		getDataSuccess();// 设置布局
	}

	@Override
	public View actrueCreateSuccessView() {
		return UiUtils.inflateView(R.layout.activity_student_personcenter);
	}

	@Override
	public void onResume() {
		super.onResume();
		// getMyProfile is asynchronous, so the grade request below works from the data kept by an
		// earlier load, not from this request's reply; on a first resume with no earlier load,
		// data is null and no grade is requested here.
		getMyProfile();
		if (data != null) {

			String grade_ids = data.grade_ids;
			// Only the first grade id is used, e.g. "3,5,7" becomes "3"; a single id such as "4"
			// is used as it is.
			if (grade_ids.contains(",")) {
				String grade_id_array[] = grade_ids.split(",");
				grade_ids = grade_id_array[0];
			}
			grade_id = grade_ids;
			getGradeData("https://app-server.example/resource?f=get_gradename&grade_id=" + grade_id, "get_gradename");

		}
	}

	private View view;
	private RelativeLayout rl_info;
	/**
	 * These views are static because the static initContent writes into them; they point at the
	 * views of whichever instance last ran initTopItem.
	 */
	private static CircleImageView civ_avatar;
	private static TextView tv_name;
	private static TextView tv_phone;
	private static TextView tv_age;
	private static TextView tv_address;
	private ImageView iv_first;
	private ImageView iv_two;
	private ImageView iv_three;
	private ImageView iv_four;
	private ImageView iv_five;
	private ImageView iv_six;
	private ImageView iv_stHelp;
	private RelativeLayout rl_address;
	private static TextView tv_grade;
	private ArrayList<GradeBean.Grade> grade_data;
	private GradeBean.Grade student_grade;
	private static ImageView iv_gender;
	private LinearLayout top_info;
	/**
	 * grade_id and data are static, so they outlive this instance and a new one can fill its
	 * header from the last load at once.
	 */
	private static String grade_id;
	private static SelfInfo.Data data;

	@Override
	public void init() {
		ClickUtils.back(this);
		initTitleBar();
		initTopItem();
		initView();
		// data is set here only if an earlier profile load or initContent call stored it; that
		// call also set grade_id, which the grade request below relies on.
		if (data != null) {

			// Passing no bitmap makes initContent download the avatar.
			initContent(data, null);
			getGradeData("https://app-server.example/resource?f=get_gradename&grade_id=" + grade_id, "get_gradename");

		}
		// Listeners are attached only after initView and initTopItem have bound every view they
		// use.
		initOnclickListener();

	}

	private void getMyProfile() {
		String url = "https://app-server.example/resource?f=get_myprofile";
		// The tag "get_myprofile" is the one onDestroy cancels, so a reply cannot arrive after the
		// screen is gone.
		NetWorkUtils.requestJsonObject(Method.GET, url, new NetWorkUtils.OnJsonObjectFinishListener() {

			@Override
			public void onSuccess(JSONObject result) {
				try {
					Log.i("login", "获取个人资料返回");
					// Only status StatusUtils.SUCCESS updates the screen; any other status is ignored without a
					// message. The raw reply is stored under "student_profile" before it is
					// parsed.
					if (StatusUtils.SUCCESS.equals(result.getString("status"))) {
						String jsonStr = result.toString();
						PrefUtils.putString(UiUtils.getContext(), "student_profile", result.toString());
						// The same text that was stored is parsed, and its data replaces the
						// static profile used by onResume and the rl_info click.
						SelfInfo info = GsonUtils.jsonToBean(jsonStr, SelfInfo.class);
						data = info.data;
						initContent(data, null);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(VolleyError error) {
				// 超时或无网络时没有响应体
				if (error.networkResponse != null) {
					byte[] htmlBodyBytes = error.networkResponse.data;
					// The response body is turned into text with the platform default charset
					// before printing.
					System.out.println(new String(htmlBodyBytes) + "," + error);
				} else {
					System.out.println(error);
				}
			}
		}, null, "get_myprofile", PersonMyActivity.this, false);
	}

	/**
	 * Fills the header from one profile. With no bitmap it downloads the avatar from the server
	 * path in data.avatar; otherwise it shows the given bitmap. It sets grade_id to the first id
	 * but does not refresh tv_grade, which only getGradeData writes.
	 */
	public static void initContent(SelfInfo.Data data, Bitmap bitmap) {
		if (bitmap == null) {
			String url = "https://app-server.example/" + data.avatar;
			NetWorkUtils.requestBitmap(url, civ_avatar);
		} else {
			civ_avatar.setImageBitmap(bitmap);
		}
		tv_name.setText(data.user_name);
		// 设置性别
		if ("女".equals(data.sex)) {
			// Only these two values set an icon; any other value leaves the icon that was there
			// before.
			iv_gender.setImageResource(R.drawable.nvsheng);
		} else if ("男".equals(data.sex)) {
			iv_gender.setImageResource(R.drawable.nansheng);
		}
		// The age is shown with a unit suffix, e.g. 12 becomes "12岁".
		tv_age.setText(data.stu_age + "岁");
		tv_phone.setText(data.mobile);
		String grade_ids = data.grade_ids;
		if (grade_ids.contains(",")) {
			String grade_id_array[] = grade_ids.split(",");
			grade_ids = grade_id_array[0];
		}
		grade_id = grade_ids;
		tv_address.setText(data.default_address);
		// The parameter shadows the field, so the class name is needed to store it in the static
		// field.
		PersonMyActivity.data = data;

	}

	/**
	 * Status StatusUtils.SUCCESS shows the name of the first returned grade only. Status "1001" means there is
	 * no data, and a toast is shown.
	 */
	private void getGradeData(String url, String tag) {
		// Built directly on Volley rather than through NetWorkUtils; the tag passed in lets the
		// request be cancelled by name.
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Method.GET, url, null,
				new Response.Listener<JSONObject>() {
					public void onResponse(JSONObject response) {
						String jsonString = response.toString();
						// The reply is parsed before the status is checked, so data is only read
						// on the success branch.
						GradeBean.GradeBeans myGrade = GsonUtils.jsonToBean(jsonString,
								GradeBean.GradeBeans.class);
						try {
							if (StatusUtils.SUCCESS.equals(response.getString("status"))) {
								grade_data = myGrade.data;
								// Only the first grade of the list is shown.
								student_grade = grade_data.get(0);
								tv_grade.setText(student_grade.grade_name);
							} else if ("1001".equals(response.getString("status"))) {
								UiUtils.showToast("暂时没数据");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					public void onErrorResponse(VolleyError error) {
						UiUtils.showToast("网络错误，请重试");
					}
				});
		jsonObjectRequest.setTag(tag);
		// Timeout of 5000 ms with one retry; Volley's backoff adds timeout times multiplier, so
		// the retry waits 5000 + 5000 × 1.0 = 10000 ms.
		jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1.0f));
		App.getRequestQueen().add(jsonObjectRequest);
	}

	private void initTopItem() {
		// Binds the static header views that initContent and onActivityResult write into.
		tv_grade = (TextView) findViewById(R.id.grade_textView3);
		civ_avatar = (CircleImageView) findViewById(R.id.civ_avatar);
		tv_name = (TextView) findViewById(R.id.tv_name);
		iv_gender = (ImageView) findViewById(R.id.iv_gender);
		tv_age = (TextView) findViewById(R.id.tv_age);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		tv_address = (TextView) findViewById(R.id.tv_address);
	}

	private void initView() {
		rl_info = (RelativeLayout) findViewById(R.id.rl_info);
		iv_first = (ImageView) findViewById(R.id.iv_first);
		iv_two = (ImageView) findViewById(R.id.iv_two);
		iv_three = (ImageView) findViewById(R.id.iv_three);
		iv_four = (ImageView) findViewById(R.id.iv_four);
		iv_five = (ImageView) findViewById(R.id.iv_five);
		iv_six = (ImageView) findViewById(R.id.iv_six);
		iv_stHelp = (ImageView) findViewById(R.id.iv_stHelp);
		top_info = (LinearLayout) findViewById(R.id.top_info);

		rl_address = (RelativeLayout) findViewById(R.id.rl_address);

	}

	private void initOnclickListener() {
		rl_info.setOnClickListener(this);
		iv_first.setOnClickListener(this);
		iv_two.setOnClickListener(this);
		iv_three.setOnClickListener(this);
		iv_four.setOnClickListener(this);
		iv_five.setOnClickListener(this);
		iv_six.setOnClickListener(this);
		iv_stHelp.setOnClickListener(this);
		top_info.setOnClickListener(this);
		rl_address.setOnClickListener(this);
		// The motto text view is hidden on this screen.
		findViewById(R.id.tv_motto).setVisibility(View.GONE);
	}

	private void initTitleBar() {
		TextView tv_middle = (TextView) findViewById(R.id.tv_middle);
		tv_middle.setText("个人中心");
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.rl_address:
			// Only the address screen is started for a result, so the chosen default address comes
			// back to onActivityResult.
			Intent intent = new Intent(this, ClassAddressActivity.class);
			startActivityForResult(intent, 0);
			break;
		case R.id.iv_first:
			intent = new Intent(this, PackageTeacherActivity.class);
			startActivity(intent);
			break;
		case R.id.iv_two:
			intent = new Intent(this, MyClassActivity.class);
			startActivity(intent);
			break;
		case R.id.iv_three:
			intent = new Intent(this, MyReviewActivity.class);
			startActivity(intent);
			break;
		case R.id.iv_four:
			intent = new Intent(this, MyCouponActivity.class);
			startActivity(intent);
			break;
		case R.id.iv_five:
			intent = new Intent(this, SystemMessageCenterActivity.class);
			startActivity(intent);
			break;
		case R.id.iv_six:
			intent = new Intent(this, SettingActivity.class);
			startActivity(intent);
			break;
		case R.id.iv_stHelp:
			intent = new Intent(this, TeacherHelpActivity.class);
			startActivity(intent);
			break;
		case R.id.rl_info:
			intent = new Intent(this, StudentInfoEditActivity.class);
			// Passes the static profile from the last load; before any load it is null.
			intent.putExtra("info", data);
			startActivity(intent);
			break;
		default:
			break;

		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only the profile request is cancelled here.
		App.getRequestQueen().cancelAll("get_myprofile");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The branch depends on resultCode, not requestCode: 200 carries "address_default", which
		// replaces the shown address; any other code, e.g. leaving with back, keeps the old text.
		switch (resultCode) {
		case 200:
			String defaultAddress = data.getStringExtra("address_default");
			tv_address.setText(defaultAddress);
			break;

		default:
			break;
		}
	}

}
