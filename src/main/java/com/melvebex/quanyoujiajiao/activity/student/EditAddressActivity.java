/*
 * Adds a new class address or edits an existing one and submits it to the server. init reads the
 * mode from the "isAdded" extra: 0 edits and prefills the fields, and any other value adds.
 * SelectAddressActivity supplies the chosen region through onActivityResult, and btn_ok validates
 * and posts the address. On success it refreshes the address lists unless opened with "other",
 * re-fetches the profile into preferences and finishes.
 */
package com.melvebex.quanyoujiajiao.activity.student;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.melvebex.quanyoujiajiao.R;
import com.melvebex.quanyoujiajiao.activity.BaseActivity;
import com.melvebex.quanyoujiajiao.activity.SelectAddressActivity;
import com.melvebex.quanyoujiajiao.fragment.student.ClassAddressFragment;
import com.melvebex.quanyoujiajiao.fragment.student.DelClassAddressFragment;
import com.melvebex.quanyoujiajiao.net.NetWorkUtils;
import com.melvebex.quanyoujiajiao.net.StatusUtils;
import com.melvebex.quanyoujiajiao.utils.ClickUtils;
import com.melvebex.quanyoujiajiao.utils.PrefUtils;
import com.melvebex.quanyoujiajiao.utils.UiUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class EditAddressActivity extends BaseActivity implements View.OnClickListener {
	private TextView tv_address;
	private String province;
	private String city;
	private String area;
	private String address;
	private EditText et_address;//详细地点
	private RelativeLayout rl_setting_gender;//选择地址
	private Button btn_ok;
	private String other;
	private String addr_id;//要编辑的地址id，若为添加则为空
	private String addr_name;//要编辑的地址
	private String addr_detail_name;//要编辑的详细地址
	private int isadded;//若为0，则为编辑地址，否则为添加地址
	
	@Override
	public void actrueLoadData() {
		getDataSuccess();
	}

	@Override
	public View actrueCreateSuccessView() {
		return UiUtils.inflateView(R.layout.activity_edit_address);
	}

	@Override
	public void init() {
		ClickUtils.back(this);
		btn_ok = (Button) findViewById(R.id.btn_ok);
		// Defaults to 2, so a missing extra means add mode and addr_id stays null.
		isadded = getIntent().getIntExtra("isAdded",2);
		if (isadded == 0) {
			addr_id = getIntent().getStringExtra("addr_id");
			addr_name = getIntent().getStringExtra("addr_name");
			addr_detail_name = getIntent().getStringExtra("addr_detail_name");
		}
		// The value "other" later skips the static address-list refreshes after saving.
		other = getIntent().getStringExtra("other");
		initView();
		initTitleBar();
		initListener();
	}

	private void initView() {
		et_address = (EditText) findViewById(R.id.et_address);
		et_address.setText(addr_detail_name);
		tv_address = (TextView) findViewById(R.id.tv_address);
		tv_address.setText(addr_name);
		// Seeds address with the old name so that an edit passes validation without picking a new
		// region; in add mode it starts null.
		address = addr_name;
		rl_setting_gender = (RelativeLayout) findViewById(R.id.rl_setting_gender);
	}

	private void initListener() {
		btn_ok.setOnClickListener(this);
		rl_setting_gender.setOnClickListener(this);
	}

	private void initTitleBar() {
		TextView tv = (TextView) findViewById(R.id.tv_middle);
		tv.setText("编辑地址");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_setting_gender:// 选择地址
			Intent i = new Intent(this, SelectAddressActivity.class);
			startActivityForResult(i, 1);
			break;
		case R.id.btn_ok:// 保存地址
			getAddressInfo(isadded);
			break;
		}

	}

	/**
	 * 提交地址信息到服务器
	 */
	private void getAddressInfo(final int isAdd) {

		String address_detial = et_address.getText().toString().trim();
		// Checks the picked region before the detail text, so only one toast shows per attempt.
		if (TextUtils.isEmpty(address)) {
			UiUtils.showToast("请选择地址");
			return;
		} else if (TextUtils.isEmpty(address_detial)) {
			UiUtils.showToast("请输入地址!");
			return;
		} else {
			String url = "https://edu-service.example/profile?f=update_addr";
			HashMap<String, String> map = new HashMap<String, String>();
			// addr_id is sent only in edit mode, while both modes send flag "update".
			if (isAdd == 0) {
				map.put("addr_id", addr_id);
			}
			map.put("addr_name", address);
			map.put("flag", "update");
			map.put("addr_detail_name", address_detial);
			// province, city and area hold whatever onActivityResult last set, and they are null
			// if no region was picked in this session.
			map.put("province", province);
			map.put("city", city);
			map.put("area", area);
			
			
			NetWorkUtils.requestJsonObject(
					Request.Method.POST,
					url,
					new NetWorkUtils.OnJsonObjectFinishListener() {

						@Override
						public void onSuccess(JSONObject result) {
							
							try {
								if (StatusUtils.SUCCESS.equals(result.getString("status"))) {
									// Refreshes the lists held by DelClassAddressFragment and
									// ClassAddressFragment through their static methods before
									// finishing.
									if (!"other".equals(other)) {
										DelClassAddressFragment.getList(false);
										ClassAddressFragment.getAddressList(false,1,false);
									}
									if (isAdd == 0) {
										UiUtils.showToast("更新成功");
									} else {
										UiUtils.showToast("添加成功");
									}
									// Fires the profile refresh and finishes at once without
									// waiting for it.
									getMyProfile();
									EditAddressActivity.this.finish();
								} else {
									if (isAdd == 0) {
										UiUtils.showToast("更新失败");
									} else {
										UiUtils.showToast("添加失败");
									}
								}
							} catch (JSONException e) {
									e.printStackTrace();
							}

						}

						@Override
						public void onFailure(VolleyError error) {
							UiUtils.showToast("请检查您的网络");
						}
					}, map, "reset_pwd", this,true);
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only result code 100 is handled, whatever the request code; an empty address leaves the
		// label unchanged, but the fields are still overwritten.
		if (100 == resultCode) {
			address = data.getStringExtra("address");
			province = data.getStringExtra("province");
			city = data.getStringExtra("city");
			area = data.getStringExtra("area");
			if (!TextUtils.isEmpty(address)) {
				tv_address.setText(address);
			}
		}
	}
	
	private void getMyProfile() {
		String url = "https://edu-service.example/resource?f=get_myprofile";
		NetWorkUtils.requestJsonObject(Request.Method.GET, url,
				new NetWorkUtils.OnJsonObjectFinishListener() {

					@Override
					public void onSuccess(JSONObject result) {
						try {
							if (StatusUtils.SUCCESS.equals(result.getString("status"))) {
								// Caches the whole response JSON under "student_profile"; a failed
								// request or a non-success status leaves the cached copy as it
								// was.
								PrefUtils.putString(UiUtils.getContext(),"student_profile",result.toString());
							}
						} catch (JSONException e) {
								e.printStackTrace();
						}
						
					}

					@Override
					public void onFailure(VolleyError error) {
					}
				}, null, "get_myprofile", this,false);
	}

}
