/*
 * Settings screen for a teacher, with three privacy switches (invite, search, real name), cache
 * clearing, a version check, contact and about entries, and logout. On start, any "info" extra is
 * written into preferences, and the preferences then set the switch icons. A tap sends the
 * inverted value to the server and only stores it and swaps the icon when the reply has a success
 * status. The version check compares the installed version code with the server's and offers a
 * download dialog when the server's is higher.
 */
package com.melvebex.quanyoujiajiao.activity.teacher;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.VolleyError;
import com.melvebex.quanyoujiajiao.R;
import com.melvebex.quanyoujiajiao.activity.BaseActivity;
import com.melvebex.quanyoujiajiao.activity.WebViewActivity;
import com.melvebex.quanyoujiajiao.bean.NewVersion;
import com.melvebex.quanyoujiajiao.bean.teacher.SelfInfo;
import com.melvebex.quanyoujiajiao.global.App;
import com.melvebex.quanyoujiajiao.net.NetWorkUtils;
import com.melvebex.quanyoujiajiao.net.StatusUtils;
import com.melvebex.quanyoujiajiao.utils.ClickUtils;
import com.melvebex.quanyoujiajiao.utils.GsonUtils;
import com.melvebex.quanyoujiajiao.utils.LogoutUtils;
import com.melvebex.quanyoujiajiao.utils.PrefUtils;
import com.melvebex.quanyoujiajiao.utils.UiUtils;
import com.melvebex.quanyoujiajiao.view.ContactUsDialog;
import com.melvebex.quanyoujiajiao.view.UpdateVersionDialog;

import java.io.File;
import java.text.DecimalFormat;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class TeacherSystemSettingActivity extends BaseActivity implements
		View.OnClickListener {
	private RelativeLayout rl_contact_us;
	private View rl_clear_cache;
	private View rl_check_version;
	private ImageView iv_invite;
	private ImageView iv_serch;
	/**
	 * Each switch icon shows R.drawable.dakai when its preference is true and guanbi when it is
	 * false.
	 */
	private ImageView iv_show_real;
	private RelativeLayout rl_invite;
	private RelativeLayout rl_serch;
	private RelativeLayout rl_show_real;
	private TextView tv_logout;
	private View rl_about_us;

	@Override
	public void actrueLoadData() {
		getDataSuccess();
	}

	@Override
	public View actrueCreateSuccessView() {
		return UiUtils.inflateView(R.layout.activity_teacher_system_setting);
	}

	@Override
	public void init() {
		ClickUtils.back(this);
		initTitleBar();
		// initView must run before initState and initOnclickListener, because both use the view
		// fields it fills and would otherwise find them null.
		initView();
		initState();
		initOnclickListener();
		App.getInstance().addActivity(this);
	}

	private void initState() {
		// When a SelfInfo.Data arrives under "info", the server's values overwrite the stored
		// flags: only the string "0" means off, and any other value, null included, means on.
		SelfInfo.Data data = (SelfInfo.Data) getIntent().getSerializableExtra("info");
		if (data != null) {
			if ("0".equals(data.is_search)) {
				PrefUtils.putBoolean(this, "canSerch", false);
			} else {
				PrefUtils.putBoolean(this, "canSerch", true);
			}
			if ("0".equals(data.is_work)) {
				PrefUtils.putBoolean(this, "canInvite", false);
			} else {
				PrefUtils.putBoolean(this, "canInvite", true);
			}
			if ("0".equals(data.is_show_name)) {
				PrefUtils.putBoolean(this, "showReal", false);
			} else {
				PrefUtils.putBoolean(this, "showReal", true);
			}
		}
		// Without that extra, the flags already stored are used, and a flag never stored counts as
		// on.
		boolean canInvite = PrefUtils.getBoolean(this, "canInvite", true);
		setSwitchState(canInvite, iv_invite);
		boolean canSerch = PrefUtils.getBoolean(this, "canSerch", true);
		setSwitchState(canSerch, iv_serch);
		boolean showReal = PrefUtils.getBoolean(this, "showReal", true);
		setSwitchState(showReal, iv_show_real);
	}

	public void setSwitchState(boolean flag, ImageView taget) {
		if (flag) {
			taget.setImageResource(R.drawable.dakai);
		} else {
			taget.setImageResource(R.drawable.guanbi);
		}
	}

	private void initTitleBar() {
		TextView tv_middle = (TextView) findViewById(R.id.tv_middle);
		tv_middle.setText("系统设置");
	}

	private void initOnclickListener() {
		rl_contact_us.setOnClickListener(this);
		rl_invite.setOnClickListener(this);
		rl_serch.setOnClickListener(this);
		rl_show_real.setOnClickListener(this);
		tv_logout.setOnClickListener(this);
		rl_check_version.setOnClickListener(this);
		rl_clear_cache.setOnClickListener(this);
		rl_about_us.setOnClickListener(this);
	}

	private void initView() {
		rl_contact_us = (RelativeLayout) findViewById(R.id.rl_contact_us);
		rl_clear_cache = findViewById(R.id.rl_clear_cache);
		rl_check_version = findViewById(R.id.rl_check_version);
		iv_invite = (ImageView) findViewById(R.id.iv_invite);
		iv_serch = (ImageView) findViewById(R.id.iv_serch);
		iv_show_real = (ImageView) findViewById(R.id.iv_show_real);
		rl_invite = (RelativeLayout) findViewById(R.id.rl_invite);
		rl_serch = (RelativeLayout) findViewById(R.id.rl_serch);
		rl_show_real = (RelativeLayout) findViewById(R.id.rl_show_real);
		tv_logout = (TextView) findViewById(R.id.tv_logout);
		rl_about_us=findViewById(R.id.rl_about_us);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_contact_us:// 联系我们
			ContactUsDialog contactUsDialog = new ContactUsDialog(this);
			contactUsDialog.show();
			break;
		case R.id.rl_clear_cache:
			clearCache();
			break;
		case R.id.rl_check_version:// 检查版本更新
			checkVersion();
			break;
		case R.id.rl_invite:
			// Reads the current flag (true if unset) and asks the server for the opposite. For
			// canInvite true, is_work is sent as "0" with flag false, so on success the icon turns
			// off and canInvite becomes false.
			boolean canInvite = PrefUtils.getBoolean(this, "canInvite", true);
			updateSysSet("is_work", getType(!canInvite), canInvite ? false
					: true, iv_invite, "canInvite");
			break;
		case R.id.rl_serch:
			boolean canSerch = PrefUtils.getBoolean(this, "canSerch", true);
			updateSysSet("is_search", getType(!canSerch), canSerch ? false
					: true, iv_serch, "canSerch");
			break;
		case R.id.rl_show_real:
			boolean showReal = PrefUtils.getBoolean(this, "showReal", true);
			updateSysSet("is_show_name", getType(!showReal),
					showReal ? false : true, iv_show_real, "showReal");
			break;
		case R.id.tv_logout:

			LogoutUtils.logout(this, 2);

			break;
		case R.id.rl_about_us:
		    Intent intent = new Intent(UiUtils.getContext(), WebViewActivity.class);
		    intent.putExtra("category", "about_us");
		    startActivity(intent);
		default:
			break;
		}
	}

	/**
	 * Treats the app's shared-preferences file config.xml as the cache. If it exists, its size is
	 * formatted, the file is deleted and a toast reports the size; otherwise a toast says there is
	 * none.
	 */
	public void clearCache() {
		File file = new File("/data/data/"
				+ getPackageName().toString() + "/shared_prefs", "config.xml");
		if (file.exists()) {
			long length = file.length();
			// With the pattern "#.00", 2048 bytes gives 2048/1024 and the text "2.00K", and 0
			// bytes gives ".00B" because the integer part may be empty. At 1073741824 bytes or
			// more no branch matches and the size text stays empty.
			DecimalFormat df = new DecimalFormat("#.00");
			String fileSizeString = "";
			if (length < 1024) {
				fileSizeString = df.format((double) length) + "B";
			} else if (length < 1048576) {
				fileSizeString = df.format((double) length / 1024) + "K";
			} else if (length < 1073741824) {
				fileSizeString = df.format((double) length / 1048576) + "M";
			}
			file.delete();
			UiUtils.showToast("已删除" + fileSizeString + "缓存");
		}else{
			UiUtils.showToast("当前没有缓存");
		}
	}

	/**
	 * Asks the server for the latest version by GET. The whole reply is parsed into NewVersion
	 * only when its status equals StatusUtils.SUCCESS; any other status shows nothing.
	 */
	public void checkVersion() {
		String url = "https://api.example/resource?f=get_version";
		NetWorkUtils.requestJsonObject(Method.GET, url,
				new NetWorkUtils.OnJsonObjectFinishListener() {

					@Override
					public void onSuccess(JSONObject result) {
						try {
							if (StatusUtils.SUCCESS.equals(result.getString("status"))) {

								String jsonStr = result.toString();
								NewVersion version = GsonUtils.jsonToBean(
										jsonStr, NewVersion.class);
								// If the package lookup fails, getVersionCode returns 0, so any
								// server versioncode above 0 offers the update.
								int cureentVersion = getVersionCode();
								if (cureentVersion < version.data.versioncode) {
									// 当前有新版本
									showUodateDialog("有新版本发布了，请更新！",
											"https://" + version.data.down_url);
								} else {
									UiUtils.showToast("当前已经是最新版本");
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
				}, null, "get_version", this, true);
	}

	/**
	 * 自定义更新提示dialog
	 */
	private void showUodateDialog(String message, String downLoadURL) {
		UpdateVersionDialog dialog = new UpdateVersionDialog(this, message,
				downLoadURL);
		dialog.show();
	}

	/**
	 * Returns the installed package's versionCode, or 0 when the lookup throws
	 * NameNotFoundException.
	 */
	public int getVersionCode() {
		int versionCode = 0;
		PackageManager pckManager = this.getPackageManager();
		PackageInfo packageInfo;
		try {
			packageInfo = pckManager.getPackageInfo(
					this.getPackageName(), 0);
			versionCode = packageInfo.versionCode; // 当前版本号
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return versionCode;
	}

	/**
	 * Maps true to "1" and false to "0", the same encoding initState reads back, where "0" means
	 * off.
	 */
	public String getType(boolean flag) {
		if (flag) {
			return "1";
		} else {
			return "0";
		}
	}

	/**
	 * Posts one setting as set_str and set_value. flag is the new switch state; it is applied to
	 * taget and stored under the preference key name only on a success status. The reply's msg is
	 * shown before the status is checked, and on a network failure nothing changes locally.
	 */
	public void updateSysSet(String set_str, String set_value,
			final boolean flag, final ImageView taget, final String name) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("set_str", set_str);
		map.put("set_value", set_value);
		NetWorkUtils.requestJsonObject(Method.POST, "https://api.example/profile?f=update_sys_set",
				new NetWorkUtils.OnJsonObjectFinishListener() {

					@Override
					public void onSuccess(JSONObject result) {
						try {
							UiUtils.showToast(result.getString("msg"));
							if (StatusUtils.SUCCESS.equals(result.getString("status"))) {
								setSwitchState(flag, taget);
								PrefUtils.putBoolean(UiUtils.getContext(),
										name, flag);
								// After a successful change the stored teacher_profile string is
								// emptied.
								PrefUtils.putString(UiUtils.getContext(), "teacher_profile", "");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(VolleyError error) {
						UiUtils.showToast("请检查网络设置");
					}
				}, map, "update_sys_set", this, true);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels queued requests under the two names passed to requestJsonObject, so their
		// replies are not delivered to this destroyed activity.
		App.getRequestQueen().cancelAll("update_sys_set");
		App.getRequestQueen().cancelAll("get_version");
	}
}
