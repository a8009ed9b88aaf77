/*
 * Student profile editor. The profile comes from the "info" extra, or, when the "other" extra
 * equals "other", from the JSON cached under student_profile, followed by a server fetch that
 * rewrites that cache. initContent copies the profile into the fields and requests the grade name.
 * A grade picked in GetGradeActivity returns through onNewIntent, birthday and gender come from
 * dialogs, and a gallery or camera image goes through Crop before its bitmap lands in photo.
 * updateInfo uploads grade_id, photo and the typed fields; on success it refreshes the profile,
 * pushes the edits to PersonMyActivity and MainActivityStudent unless on the "other" path, and
 * closes.
 */
package com.melvebex.quanyoujiajiao.activity.student;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.melvebex.quanyoujiajiao.R;
import com.melvebex.quanyoujiajiao.activity.BaseActivity;
import com.melvebex.quanyoujiajiao.activity.LoginActivity;
import com.melvebex.quanyoujiajiao.activity.ResetPhoneNumberActivity;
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
import com.melvebex.quanyoujiajiao.view.SettingAvatarDialog;
import com.melvebex.quanyoujiajiao.view.SettingGenderDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class StudentInfoEditActivity extends BaseActivity implements View.OnClickListener{

	private TextView tv_phoneNumber,tv_gender,tv_age,tv_grade,tv_right;
	private CircleImageView civ_avatar;
	private RelativeLayout rl_phone,rl_setting_avatar,rl_setting_gender,rl_setting_date;
	private EditText et_name;
	/**
	 * category holds the last category delivered to onNewIntent; other holds the launch extra that
	 * selects the cached-profile path and skips pushing edits back to other screens.
	 */
	private String category,grade_name,other;
	/**
	 * Zero means no grade yet, which updateInfo rejects. It is set from the first id in grade_ids
	 * or from onNewIntent.
	 */
	private int grade_id;
	
	private static final int PHOTO_REQUEST_CAMERA = 1;// 照相标识
	private static final int PHOTO_REQUEST_GALLERY = 2;// 相册标识
	private static final int PHOTO_REQUEST_CUT = 3;// 剪裁完成

	/**
	 * Null until a crop returns a bitmap; pushed to MainActivityStudent only when set.
	 */
	private Bitmap photo;// 头像Bitmap
	
	private ArrayList <GradeBean.Grade> grade_data;
	private GradeBean.Grade student_grade;
	private SelfInfo.Data data;

	/**
	 * yearSrc is updated by the date dialog and is the birth year used to recompute stu_age after
	 * a save.
	 */
	private int yearSrc,monthSrc,daySrc;
	
	@Override
	public void actrueLoadData() {
		getDataSuccess();
	}
	
	@Override
	public View actrueCreateSuccessView() {
		return UiUtils.inflateView(R.layout.activtiy_student_info_edit);
	}
	
	@Override
	public void init() {
		// May be null when the activity starts without the extra; initContent is then skipped
		// below.
		data = (SelfInfo.Data) getIntent().getSerializableExtra("info");
		other =getIntent().getStringExtra("other");
		if("other".equals(other)){//从本地保存的资料中获取Data
			String str = PrefUtils.getString(UiUtils.getContext(), "student_profile", "");
			SelfInfo info = GsonUtils.jsonToBean(str, SelfInfo.class);
			// The cached copy is shown first through initContent below. If getMyProfile's reply
			// succeeds, it replaces data, redraws the fields and rewrites the cache.
			data = info.data;
			getMyProfile();
		}
		ClickUtils.back(this);
		initTitleBar(); 
		initView();
		if (data != null) {
			initContent(data);
		}
		initOnclickListener();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		category = intent.getStringExtra("category");
		if ("gradeset".equals(category)) {
			// grade_id arrives as a string, and a non-numeric value makes Integer.valueOf throw
			// NumberFormatException. The name is read from the key "grad_name" as spelled.
			grade_id = Integer.valueOf(intent.getStringExtra("grade_id"));
			grade_name = intent.getStringExtra("grad_name");
			tv_grade.setText(grade_name);
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
	}
	
	/**
	 * 初始化数据
	 */
	private void initContent(SelfInfo.Data data) {

		String url = "https://app.example/" + data.avatar;
		NetWorkUtils.requestBitmap(url, civ_avatar);
		et_name.setText(data.user_name);
		tv_gender.setText(data.sex);
		tv_age.setText(data.stu_age);
		tv_phoneNumber.setText(data.mobile);
		tv_age.setText(data.stu_age);
		
		// Only the first of several comma-separated ids is kept, so "3,7" gives grade 3. An empty
		// string shows the not-set label and leaves grade_id unchanged.
		String grade_ids = data.grade_ids;
		if(grade_ids.contains(",")){
			String[] split = grade_ids.split(",");
			grade_ids = split[0];
		}else if("".equals(grade_ids)){
			tv_grade.setText("未设置");
			return;
		}
		grade_id = Integer.valueOf(grade_ids);
		// 获取学生所在年级的数据
		String url2 = "https://app.example/resource?f=get_gradename&grade_id="+grade_id;
		getGradeData(url2, "get_gradename");
	}
	
	/**
	 * 获取对应的年级信息
	 */
	private void getGradeData(String url,String tag) {
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
				Method.GET, url, null, new Response.Listener<JSONObject>() {

					private GradeBean.GradeBeans myGrade;

					@Override
					public void onResponse(JSONObject response) {
						String jsonString = response.toString();
						System.out.println("成功获取数据" + response.toString());
						myGrade = GsonUtils.jsonToBean(jsonString,
								GradeBean.GradeBeans.class);
						try {
							if (StatusUtils.SUCCESS.equals(response.getString("status"))) {
								grade_data = myGrade.data;
								// The label shows the first grade of the returned list; status
								// 1001 means no data and only toasts.
								student_grade = grade_data.get(0);
								tv_grade.setText(student_grade.grade_name);
							} else if ("1001".equals(response
									.getString("status"))) {
								UiUtils.showToast("暂时没数据");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						UiUtils.showToast("网络错误，请重试");
					}
				});
		jsonObjectRequest.setTag(tag);
		// 设置超时时间
				jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1.0f));
		App.getRequestQueen().add(jsonObjectRequest);
	}
	
	/**
	 * 初始化标题栏
	 */
	private void initTitleBar() {
		TextView tv_title = (TextView) findViewById(R.id.tv_middle);
		tv_title.setText("个人资料");
		tv_right = (TextView) findViewById(R.id.tv_right);
		tv_right.setBackgroundResource(R.drawable.baocun);
	}
	
	/**
	 * 注册点击事件
	 */
	private void initOnclickListener(){
		rl_setting_avatar.setOnClickListener(this);
		rl_setting_gender.setOnClickListener(this);
		rl_setting_date.setOnClickListener(this);
		tv_grade.setOnClickListener(this);
		tv_right.setOnClickListener(this);
		rl_phone.setOnClickListener(this);
	}
	
	/**
	 * 初始化控件
	 */
	private void initView(){
		tv_phoneNumber = (TextView) findViewById(R.id.tv_phoneNumber);
		rl_setting_avatar = (RelativeLayout) findViewById(R.id.rl_setting_avatar);
		rl_phone = (RelativeLayout) findViewById(R.id.rl_phone);
		civ_avatar = (CircleImageView) findViewById(R.id.civ_avatar);
		rl_setting_gender = (RelativeLayout) findViewById(R.id.rl_setting_gender);
		tv_gender = (TextView) findViewById(R.id.tv_gender);
		rl_setting_date = (RelativeLayout) findViewById(R.id.rl_setting_date);
		tv_age = (TextView) findViewById(R.id.tv_age);
		tv_grade = (TextView) findViewById(R.id.tv_grade);
		et_name = (EditText) findViewById(R.id.et_name);
		initDate();
	}

	private void initDate() {
		// The default birth year 2000 matches the "2000-1-1" birth sent when no date was picked,
		// so stu_age then becomes the current year minus 2000.
		yearSrc = 2000;
		monthSrc = 1;
		daySrc = 1;
	}

	private SettingAvatarDialog avatarDialog = null;
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_grade:
			showSelectGradeDialog();
			break;
		case R.id.rl_setting_gender:
			showSettingGenderDialog();
			break;
		case R.id.tv_right:// 提交数据
			updateInfo();
			break;
		case R.id.rl_setting_avatar:
			showSettingAvatarDialog();
			break;
		case R.id.rl_setting_date:
			showSettingDateDialog();
			break;
		case R.id.rl_phone:
			Intent i = new Intent(this,ResetPhoneNumberActivity.class);
			startActivityForResult(i, 1000);
			break;
		default:
			break;
		}
	}

	/**
	 * 设置生日
	 */
	private void showSettingDateDialog() {
		final Calendar cal = Calendar.getInstance();
		//获取生日对话框
		final DatePickerDialog mDialog = new DatePickerDialog(this,null,cal.get(Calendar.YEAR),cal.get(Calendar.MONTH),cal.get(Calendar.DAY_OF_MONTH));
		//设置默认中文确认按钮
		mDialog.setButton(DialogInterface.BUTTON_POSITIVE, "确认", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				DatePicker datePicker = mDialog.getDatePicker();
				int year = datePicker.getYear();
				int month = datePicker.getMonth();
				int day = datePicker.getDayOfMonth();
				yearSrc = year;
				// DatePicker months are zero-based, so picking the fifth of March shows
				// "<year>-3-5".
				String date = year+"-"+(month+1)+"-"+day;
				tv_age.setText(date);
			}
		});
		mDialog.setButton(DialogInterface.BUTTON_NEGATIVE,"取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		mDialog.show();
		
	}

	/**
	 * 选择年级
	 */
	private void showSelectGradeDialog() {
		Intent seleGrade = new Intent(UiUtils.getContext(), GetGradeActivity.class);
		seleGrade.putExtra("category", "student_get_grade");
		startActivity(seleGrade);
		
	}
	
	/**
	 * 显示设置性别Dialog
	 */
	private void showSettingGenderDialog() {
		SettingGenderDialog genderDialog = new SettingGenderDialog(this);
		// Any text not ending in 男 opens the dialog in the female state.
		if(tv_gender.getText().toString().endsWith("男")){//男性
			genderDialog.initState(true);
		}else{//女性
			genderDialog.initState(false);
		}
		genderDialog.setOnStateChangedListener(new SettingGenderDialog.OnStateChangedListener() {
			
			@Override
			public void stateChanged(boolean isMen) {
				if(isMen){
					tv_gender.setText("男");
				}else{
					tv_gender.setText("女");
				}
			}
		});
		genderDialog.show();
	}
	
	/**
	 * 显示设置头像Dialog
	 */
	private void showSettingAvatarDialog() {
		// Created once and reused; onDestroy dismisses it.
		if(avatarDialog==null){
			avatarDialog = new SettingAvatarDialog(this);
		}
		avatarDialog.show();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// The result of ResetPhoneNumberActivity, request 1000, matches no case and is dropped
		// here.
		switch (requestCode) {
		case PHOTO_REQUEST_CAMERA:
			if (resultCode == RESULT_OK) {
				// 获取照相的数据，该数据为原始数据，需要对其进行裁切
				File file = new File(Environment.getExternalStorageDirectory(),
						"temp.jpg");
				if (file != null) {
					Uri uri = Uri.fromFile(file);
					Crop(uri);
				}
			}
			break;

		case PHOTO_REQUEST_GALLERY:// 从相册中选择图像

			// A cancelled pick returns null data and is ignored.
			if (data != null) {

				Uri uri = data.getData();
				if (uri != null) {
					Crop(uri);
				} else {
					UiUtils.showToast("无法加载图片");
				}
			}
			break;

		case PHOTO_REQUEST_CUT:// 剪裁界面返回

			if (data != null) {
				Bundle extras = data.getExtras();
				if (extras != null) {

					// Crop asked for return-data, so the cropped bitmap arrives in the "data"
					// extra.
					photo = extras.getParcelable("data");

					if (photo != null) {
						ByteArrayOutputStream stream = new ByteArrayOutputStream();
						photo.compress(Bitmap.CompressFormat.JPEG, 75, stream);
						civ_avatar.setImageBitmap(photo);
					} else {
						// No bitmap came back, so photo is now null and the avatar dialog is
						// closed.
						avatarDialog.dismiss();
						return;
					}
				}
			}
			break;
		}
	}
	
	/**
	 * 更新数据
	 */
	private void updateInfo() {
		// age holds either a picked date such as year-month-day or the age text loaded from the
		// server.
		final String age = tv_age.getText().toString().trim();
		final String gender = tv_gender.getText().toString().trim();
		final String name = et_name.getText().toString().trim();
		
		HashMap<String, String> map = new HashMap<>();
		
		// Name is checked before grade; one toast shows per tap, and nothing is sent until both
		// are set.
		if("".equals(name)){
			UiUtils.showToast("请设置姓名");
		}else if(grade_id==0){
			UiUtils.showToast("请设置年级");
		}else{
			map.put("name", name);
			map.put("sex", gender);
			// A picked date is sent as birth and an empty field sends 2000-1-1. Any other text,
			// such as an age loaded from the server, sends no birth at all.
			if(age.contains("-")){
				map.put("birth", age);
			}else if("".equals(age)){
				map.put("birth", "2000-1-1");
			}
			map.put("g_ids", grade_id+"");
			
			// photo is passed even when null; "update_info" is this request's tag.
			NetWorkUtils.uploadSingleBitmapAndParams(this, "https://app.example/profile?f=update_info", "avatar", photo, "update_info",map,  new NetWorkUtils.OnStringFinishListener() {
				
				@Override
				public void onSuccess(String result) {
					try {
						JSONObject object = new JSONObject(result);
						if(StatusUtils.SUCCESS.equals(object.getString("status"))){
							UiUtils.showToast("更新成功");
							getMyProfile();
							if(!"other".equals(other)){
								Calendar instance = Calendar.getInstance();
								if(data!=null){
									if(age.contains("-")){
										// stu_age becomes the current year minus yearSrc, e.g.
										// "12" when yearSrc is twelve years back. When age was
										// plain server text, stu_age keeps its old value.
										data.stu_age = (instance.get(Calendar.YEAR)-yearSrc)+"";
									}else if("".equals(age)){
										data.stu_age = (instance.get(Calendar.YEAR)-yearSrc)+"";
									}
									data.sex = gender;
									data.user_name = name;
									data.grade_ids = grade_id+"";
									data.mobile = tv_phoneNumber.getText().toString().trim();
									// Pushes the edited data and photo into PersonMyActivity
									// through a static call before this screen finishes.
									PersonMyActivity.initContent(data,photo);
								}
								if(photo!=null){
									MainActivityStudent.modifyAvatar(photo);
								}
							}
							finish();
						}else if(StatusUtils.UNLOGIN.equals(object.getString("status"))){
							// An unlogged status opens LoginActivity but leaves this screen open.
							startActivity(new Intent(StudentInfoEditActivity.this, LoginActivity.class));
						}else{
							UiUtils.showToast(object.getString("msg"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
						UiUtils.showToast("更新失败");
					}
				}

				@Override
				public void onFailure(VolleyError error) {
					UiUtils.showToast("请检查您的网络");
				}
			}, true);
		}
	}
	
	/**
	 * 请求用户的资料
	 */
	private void getMyProfile() {
		String  url = "https://app.example/resource?f=get_myprofile";
		NetWorkUtils.requestJsonObject(Method.GET, url , new NetWorkUtils.OnJsonObjectFinishListener() {
			
			@Override
			public void onSuccess(JSONObject result) {
				try {
					if (StatusUtils.SUCCESS.equals(result.getString("status"))) {
						SelfInfo info = GsonUtils.jsonToBean(result.toString(),
								SelfInfo.class);
						// Replaces data and redraws the fields, which starts another grade-name
						// request. It then stores the raw reply under the key that init reads on
						// the cached path.
						data = info.data;
						initContent(data);
						PrefUtils.putString(UiUtils.getContext(), "student_profile",result.toString());
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			// A failed refresh is silent; the screen keeps what it already shows.
			@Override
			public void onFailure(VolleyError error) {
				
			}
		}, null, "get_myprofile", this, false);
	}
	
	/**
	 * Asks a system crop activity for a 1:1 JPEG of 250x250 returned inline; the result comes back
	 * under PHOTO_REQUEST_CUT.
	 */
	public void Crop(Uri uri) {

		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");

		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 250);
		intent.putExtra("outputY", 250);
		intent.putExtra("outputFormat", "JPEG");
		intent.putExtra("noFaceDetection", true);
		intent.putExtra("return-data", true);
		
		startActivityForResult(intent, PHOTO_REQUEST_CUT);
	}
	
	@Override
	protected void onDestroy() {
		// The avatar dialog is dismissed before super.onDestroy so no window stays attached to a
		// destroyed activity.
		if(avatarDialog!=null){
			avatarDialog.dismiss();
		}
		super.onDestroy();
		// A finishing screen leaves the profile request that a save started, so that its reply is cached.
		if (!isFinishing()) {
			App.getRequestQueen().cancelAll("get_myprofile");
		}
	}
}
