/*
 * Lets a teacher edit their profile: the screen is filled from a SelfInfo.Data passed in the
 * intent extra "info", fields change directly or through dialogs and sub-screens whose replies
 * come back in onActivityResult, and the save button uploads everything in one multipart request.
 * Camera and gallery results go through the system crop screen, and the cropped Bitmap is held in
 * photo until the upload. The region chosen in the address screen is kept in four fields apart
 * from its label, which shows only the address text. After a successful save the profile is
 * fetched again, cached in preferences and pushed into SelfFragment, and then the screen closes.
 */
package com.melvebex.quanyoujiajiao.activity.teacher;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.VolleyError;
import com.melvebex.quanyoujiajiao.R;
import com.melvebex.quanyoujiajiao.activity.BaseActivity;
import com.melvebex.quanyoujiajiao.activity.LoginActivity;
import com.melvebex.quanyoujiajiao.activity.ResetPhoneNumberActivity;
import com.melvebex.quanyoujiajiao.activity.SelectAddressActivity;
import com.melvebex.quanyoujiajiao.bean.teacher.SelfInfo;
import com.melvebex.quanyoujiajiao.fragment.SelfFragment;
import com.melvebex.quanyoujiajiao.net.NetWorkUtils;
import com.melvebex.quanyoujiajiao.net.StatusUtils;
import com.melvebex.quanyoujiajiao.net.URL;
import com.melvebex.quanyoujiajiao.utils.ClickUtils;
import com.melvebex.quanyoujiajiao.utils.GsonUtils;
import com.melvebex.quanyoujiajiao.utils.PrefUtils;
import com.melvebex.quanyoujiajiao.utils.UiUtils;
import com.melvebex.quanyoujiajiao.view.CircleImageView;
import com.melvebex.quanyoujiajiao.view.SettingAvatarDialog;
import com.melvebex.quanyoujiajiao.view.SettingGenderDialog;

import java.io.File;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 老师编辑个人资料
 */
public class TeacherInfoEditActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Request codes for startActivityForResult; onActivityResult switches on them, so each must
	 * stay distinct. In this class only REQUEST_PHONE, REQUEST_JIGUAN, REQUEST_ADDRESS and
	 * PHOTO_REQUEST_CUT are launched.
	 */
	private static final int PHOTO_REQUEST_CAMERA = 1;// 照相标识
	private static final int PHOTO_REQUEST_GALLERY = 2;// 相册标识
	private static final int PHOTO_REQUEST_CUT = 3;// 剪裁完成
	private static final int REQUEST_JIGUAN = 4;// 选择籍贯
	private static final int REQUEST_ADDRESS = 5;// 选择所在地区
	/**
	 * onActivityResult has no branch for this code, so the phone screen's result falls to default
	 * and nothing here changes when it returns.
	 */
	private static final int REQUEST_PHONE = 1000;// 更换手机号

	private TextView tv_right, tv_phoneNumber, tv_gender, tv_age, tv_guanji, tv_province;
	private CircleImageView civ_avatar;
	private RelativeLayout rl_setting_avatar, rl_phone, rl_setting_gender, rl_setting_date,
			rl_setting_jiguan, rl_setting_province;
	private EditText et_name, et_school, et_major, et_motto, et_ins, et_address_detail;

	/**
	 * Profile handed in by the caller, or null if the extra was absent; replaced by the freshly
	 * fetched profile after a save.
	 */
	private SelfInfo.Data data;
	/**
	 * Null until a crop result arrives; sent as the avatar file on save and passed to SelfFragment
	 * afterwards.
	 */
	private Bitmap photo;// 头像Bitmap
	/**
	 * Region parts for the save request, seeded from data and all overwritten together when the
	 * address screen returns; empty ones are left out of the request.
	 */
	private String province, city, district, address;
	/**
	 * Created on the first avatar tap and reused after that; dismissed in onDestroy.
	 */
	private SettingAvatarDialog avatarDialog = null;

	/**
	 * Reports success at once without any network fetch; the content comes from the intent extra
	 * read in init.
	 */
	@Override
	public void actrueLoadData() {
		getDataSuccess();
	}

	@Override
	public View actrueCreateSuccessView() {
		return UiUtils.inflateView(R.layout.activtiy_teacher_info_edit);
	}

	/**
	 * initView must run before initContent writes into the views, and initTitleBar before
	 * initOnclickListener, because initTitleBar is where tv_right is assigned.
	 */
	@Override
	public void init() {
		data = (SelfInfo.Data) getIntent().getSerializableExtra("info");
		ClickUtils.back(this);
		initTitleBar();
		initView();
		if (data != null) {
			initContent(data);
		}
		initOnclickListener();
	}

	/**
	 * 初始化标题栏
	 */
	private void initTitleBar() {
		TextView tv_title = (TextView) findViewById(R.id.tv_middle);
		tv_title.setText("个人资料");
		// tv_right becomes the save button; its click runs updateInfo.
		tv_right = (TextView) findViewById(R.id.tv_right);
		tv_right.setBackgroundResource(R.drawable.baocun);
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		rl_setting_avatar = (RelativeLayout) findViewById(R.id.rl_setting_avatar);
		civ_avatar = (CircleImageView) findViewById(R.id.civ_avatar);
		et_name = (EditText) findViewById(R.id.et_name);
		rl_phone = (RelativeLayout) findViewById(R.id.rl_phone);
		tv_phoneNumber = (TextView) findViewById(R.id.tv_phoneNumber);
		rl_setting_gender = (RelativeLayout) findViewById(R.id.rl_setting_gender);
		tv_gender = (TextView) findViewById(R.id.tv_gender);
		rl_setting_date = (RelativeLayout) findViewById(R.id.rl_setting_date);
		tv_age = (TextView) findViewById(R.id.tv_age);
		rl_setting_jiguan = (RelativeLayout) findViewById(R.id.rl_setting_jiguan);
		tv_guanji = (TextView) findViewById(R.id.tv_guanji);
		et_school = (EditText) findViewById(R.id.et_school);
		et_major = (EditText) findViewById(R.id.et_major);
		et_motto = (EditText) findViewById(R.id.et_motto);
		et_ins = (EditText) findViewById(R.id.et_ins);
		rl_setting_province = (RelativeLayout) findViewById(R.id.rl_setting_province);
		tv_province = (TextView) findViewById(R.id.tv_province);
		et_address_detail = (EditText) findViewById(R.id.et_address_detail);
	}

	/**
	 * 注册点击事件
	 */
	private void initOnclickListener() {
		tv_right.setOnClickListener(this);
		rl_setting_avatar.setOnClickListener(this);
		rl_phone.setOnClickListener(this);
		rl_setting_gender.setOnClickListener(this);
		rl_setting_date.setOnClickListener(this);
		rl_setting_jiguan.setOnClickListener(this);
		rl_setting_province.setOnClickListener(this);
	}

	/**
	 * 初始化数据
	 */
	private void initContent(SelfInfo.Data data) {
		// The avatar field is appended to a fixed base address to build the image URL that is
		// loaded into the circle view.
		String url = "https://tutor-api.example/" + data.avatar;
		NetWorkUtils.requestBitmap(url, civ_avatar);
		et_name.setText(data.user_name);
		tv_phoneNumber.setText(data.mobile);
		tv_gender.setText(data.sex);
		tv_age.setText(data.birthday);
		tv_guanji.setText(data.ntive_place);
		et_school.setText(data.college);
		et_major.setText(data.major);
		et_motto.setText(data.motto);
		et_ins.setText(data.remark);
		// The region parts are kept for the save request, while the label shows only the combined
		// address text.
		province = data.province;
		city = data.city;
		district = data.district;
		address = data.address;
		tv_province.setText(data.address);
		et_address_detail.setText(data.detail_addr);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_right:// 提交数据
			updateInfo();
			break;
		case R.id.rl_setting_avatar:
			if (avatarDialog == null) {
				avatarDialog = new SettingAvatarDialog(this);
			}
			avatarDialog.show();
			break;
		case R.id.rl_phone:
			startActivityForResult(new Intent(this, ResetPhoneNumberActivity.class), REQUEST_PHONE);
			break;
		case R.id.rl_setting_gender:
			showSettingGenderDialog();
			break;
		case R.id.rl_setting_date:
			showSettingDateDialog();
			break;
		case R.id.rl_setting_jiguan:
			Intent jiguan = new Intent(this, SelectAddressActivity.class);
			// This extra is what sets the native-place launch apart from the region launch below;
			// the reply is read under the "jiguan" key.
			jiguan.putExtra("getjiguan", "getjiguan");
			startActivityForResult(jiguan, REQUEST_JIGUAN);
			break;
		case R.id.rl_setting_province:
			startActivityForResult(new Intent(this, SelectAddressActivity.class), REQUEST_ADDRESS);
			break;
		default:
			break;
		}
	}

	/**
	 * 显示设置性别Dialog
	 */
	private void showSettingGenderDialog() {
		SettingGenderDialog genderDialog = new SettingGenderDialog(this);
		// initState gets false only when the label ends with "女", the text the listener writes for
		// isMen == false; any other text, empty included, passes true.
		genderDialog.initState(!tv_gender.getText().toString().endsWith("女"));
		genderDialog.setOnStateChangedListener(new SettingGenderDialog.OnStateChangedListener() {

			@Override
			public void stateChanged(boolean isMen) {
				tv_gender.setText(isMen ? "男" : "女");
			}
		});
		genderDialog.show();
	}

	/**
	 * 设置生日
	 */
	private void showSettingDateDialog() {
		// Falls back to 1 Jan 1990 (month is zero-based in DatePickerDialog) when the label has
		// fewer than three dash parts or any part is not a number.
		int year = 1990, month = 0, day = 1;
		String birthday = tv_age.getText().toString().trim();
		String[] strs = birthday.split("-");
		if (strs.length >= 3) {
			try {
				year = Integer.valueOf(strs[0]);
				month = Integer.valueOf(strs[1]) - 1;
				// Keeps only the first two characters of the day so a trailing time still parses:
				// "1995-07-12 08:00" splits into "1995", "07", "12 08:00" and gives year 1995,
				// month index 6, day 12.
				day = Integer.valueOf(strs[2].length() > 2 ? strs[2].substring(0, 2) : strs[2]);
			} catch (NumberFormatException e) {
				year = 1990;
				month = 0;
				day = 1;
			}
		}
		// No date-set listener is passed; the positive button below reads the picker directly, and
		// cancel does nothing.
		final DatePickerDialog mDialog = new DatePickerDialog(this, null, year, month, day);
		mDialog.setButton(DialogInterface.BUTTON_POSITIVE, "确认", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				DatePicker datePicker = mDialog.getDatePicker();
				// Writes the date without padding: year 1995, month index 6, day 12 becomes
				// "1995-7-12", a form that both this dialog and updateInfo accept.
				tv_age.setText(datePicker.getYear() + "-" + (datePicker.getMonth() + 1) + "-"
						+ datePicker.getDayOfMonth());
			}
		});
		mDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		mDialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		switch (requestCode) {
		case PHOTO_REQUEST_CAMERA:
			// Only on RESULT_OK: reads temp.jpg from the external storage root and hands it to the
			// crop screen.
			if (resultCode == RESULT_OK) {
				File file = new File(Environment.getExternalStorageDirectory(), "temp.jpg");
				Crop(Uri.fromFile(file));
			}
			break;
		case PHOTO_REQUEST_GALLERY:// 从相册中选择图像
			// A null intent is ignored without a message; a null data URI shows a toast instead.
			if (intent != null) {
				Uri uri = intent.getData();
				if (uri != null) {
					Crop(uri);
				} else {
					UiUtils.showToast("无法加载图片");
				}
			}
			break;
		case PHOTO_REQUEST_CUT:// 剪裁界面返回
			// With return-data set in Crop, the cropped image arrives inline as the "data"
			// parcelable; without one the previous avatar and photo stay as they were.
			if (intent != null && intent.getExtras() != null) {
				Bundle extras = intent.getExtras();
				Bitmap bitmap = extras.getParcelable("data");
				if (bitmap != null) {
					photo = bitmap;
					civ_avatar.setImageBitmap(photo);
				}
			}
			break;
		case REQUEST_JIGUAN:// 籍贯
			// SelectAddressActivity signals a pick with result code 100, not RESULT_OK; any other
			// code leaves the label unchanged.
			if (resultCode == 100 && intent != null) {
				tv_guanji.setText(intent.getStringExtra("jiguan"));
			}
			break;
		case REQUEST_ADDRESS:// 所在地区
			if (resultCode == 100 && intent != null) {
				// The "area" extra maps onto district, and all four parts are replaced together,
				// becoming null for any extra that is missing.
				province = intent.getStringExtra("province");
				city = intent.getStringExtra("city");
				district = intent.getStringExtra("area");
				address = intent.getStringExtra("address");
				tv_province.setText(address);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Starts the com.android.camera crop action for a square 250x250 JPEG with face detection off;
	 * return-data asks for the bitmap in the result extras, which the PHOTO_REQUEST_CUT branch
	 * reads.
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

	/**
	 * 提交资料: profile?f=update_info (multipart, file "avatar" only when it was changed)
	 */
	private void updateInfo() {
		// Name is the only required field; an empty or all-space name stops the save with a toast.
		String name = et_name.getText().toString().trim();
		if ("".equals(name)) {
			UiUtils.showToast("请设置姓名");
			return;
		}
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("name", name);
		map.put("sex", tv_gender.getText().toString().trim());
		String birth = tv_age.getText().toString().trim();
		// birth is sent only when the label holds a dash-separated date, so a blank birthday is
		// left out rather than sent empty.
		if (birth.contains("-")) {
			map.put("birth", birth);
		}
		map.put("ntive_place", tv_guanji.getText().toString().trim());
		map.put("college", et_school.getText().toString().trim());
		map.put("major", et_major.getText().toString().trim());
		map.put("motto", et_motto.getText().toString().trim());
		map.put("remark", et_ins.getText().toString().trim());
		// Region parts are optional and dropped when null or empty, while the other text fields
		// are always sent, even when empty.
		if (!TextUtils.isEmpty(province)) {
			map.put("province", province);
		}
		if (!TextUtils.isEmpty(city)) {
			map.put("city", city);
		}
		if (!TextUtils.isEmpty(district)) {
			map.put("district", district);
		}
		if (!TextUtils.isEmpty(address)) {
			map.put("address", address);
		}
		map.put("detail_addr", et_address_detail.getText().toString().trim());

		// photo is passed under the "avatar" part name and stays null unless a crop result arrived
		// while this screen was open.
		NetWorkUtils.uploadSingleBitmapAndParams(this, URL.UPDATE_INFO, "avatar", photo, "update_info", map,
				new NetWorkUtils.OnStringFinishListener() {

					@Override
					public void onSuccess(String result) {
						try {
							JSONObject object = new JSONObject(result);
							String status = object.getString("status");
							// On success the screen stays open until getMyProfile closes it; an
							// unlogin status opens login without closing this screen; any other
							// status shows the server's msg.
							if (StatusUtils.SUCCESS.equals(status)) {
								UiUtils.showToast("更新成功");
								getMyProfile();
							} else if (StatusUtils.UNLOGIN.equals(status)) {
								startActivity(new Intent(TeacherInfoEditActivity.this, LoginActivity.class));
							} else {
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

	/**
	 * 保存成功后重新获取资料, 刷新缓存和"我的"页面, 然后关闭
	 */
	private void getMyProfile() {
		// finish runs on every outcome (success, other status, parse error or network failure), so
		// the screen always closes once a save reaches this call.
		NetWorkUtils.requestJsonObject(Method.GET, URL.GET_MYPROFILE, new NetWorkUtils.OnJsonObjectFinishListener() {

			@Override
			public void onSuccess(JSONObject result) {
				try {
					if (StatusUtils.SUCCESS.equals(result.getString("status"))) {
						// Caches the raw reply under teacher_profile, then parses the same text to
						// refresh data and the SelfFragment display along with the new photo.
						PrefUtils.putString(UiUtils.getContext(), "teacher_profile", result.toString());
						SelfInfo info = GsonUtils.jsonToBean(result.toString(), SelfInfo.class);
						data = info.data;
						SelfFragment.initContent(data, photo);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				finish();
			}

			@Override
			public void onFailure(VolleyError error) {
				finish();
			}
		}, null, "teacher_get_myprofile", this, false);
	}

	@Override
	protected void onDestroy() {
		// Dismissing before destroy keeps the dialog window from outliving the activity.
		if (avatarDialog != null) {
			avatarDialog.dismiss();
		}
		super.onDestroy();
	}
}
