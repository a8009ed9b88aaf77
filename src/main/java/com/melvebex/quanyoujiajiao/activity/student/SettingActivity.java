/*
 * Student account settings screen. init wires the back button and title, looks up the rows and the
 * exit button, and registers this activity as their one click listener; onClick then dispatches by
 * view id. One row deletes a preferences file and reports its size. Another asks the server for
 * the latest version code and offers an update dialog when that code is higher than the installed
 * one. The version request carries a tag that onDestroy cancels by.
 */
package com.melvebex.quanyoujiajiao.activity.student;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.VolleyError;
import com.melvebex.quanyoujiajiao.R;
import com.melvebex.quanyoujiajiao.activity.BaseActivity;
import com.melvebex.quanyoujiajiao.activity.WebViewActivity;
import com.melvebex.quanyoujiajiao.bean.NewVersion;
import com.melvebex.quanyoujiajiao.global.App;
import com.melvebex.quanyoujiajiao.net.NetWorkUtils;
import com.melvebex.quanyoujiajiao.net.StatusUtils;
import com.melvebex.quanyoujiajiao.utils.ClickUtils;
import com.melvebex.quanyoujiajiao.utils.GsonUtils;
import com.melvebex.quanyoujiajiao.utils.LogoutUtils;
import com.melvebex.quanyoujiajiao.utils.UiUtils;
import com.melvebex.quanyoujiajiao.view.ContactUsDialog;
import com.melvebex.quanyoujiajiao.view.UpdateVersionDialog;

import java.io.File;
import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *学生账号——系统设置界面
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener{

	private RelativeLayout rl_about_us,rl_check_version,rl_clear_cache,rl_contact_us;
	private Button btn_exit;

	@Override
	public void actrueLoadData() {
		getDataSuccess();
	}
	
	@Override
	public View actrueCreateSuccessView() {
		return UiUtils.inflateView(R.layout.activity_student_setting);
	}
	
	@Override
	public void init() {
		ClickUtils.back(this);
		initTitleBar(); 
		// initView must run before initOnclickListener, since the listeners are set on the fields
		// it fills; in the other order those fields would still be null.
		initView();
		initOnclickListener();
	}

	/**
	 * 设置开关状态
	 * @param flag
	 */
	public void setSwitchState(boolean flag,ImageView taget){
		if (flag) {
			taget.setImageResource(R.drawable.dakai);
		}else{
			taget.setImageResource(R.drawable.guanbi);
		}
	}
	
	/**
	 * 初始化标题栏
	 */
	private void initTitleBar() {
		TextView tv_title = (TextView) findViewById(R.id.tv_middle);
		tv_title.setText("系统设置");
	}
	
	/**
	 * 注册点击事件
	 */
	private void initOnclickListener(){
		rl_about_us.setOnClickListener(this);
		rl_check_version.setOnClickListener(this);
		rl_clear_cache.setOnClickListener(this);
		rl_contact_us.setOnClickListener(this);
		btn_exit.setOnClickListener(this);
	}
	
	/**
	 * 初始化控件
	 */
	private void initView(){
		rl_about_us = (RelativeLayout) findViewById(R.id.rl_about_us);
		rl_check_version = (RelativeLayout) findViewById(R.id.rl_check_version);
		rl_clear_cache = (RelativeLayout) findViewById(R.id.rl_clear_cache);
		rl_contact_us = (RelativeLayout) findViewById(R.id.rl_contact_us);
		btn_exit = (Button) findViewById(R.id.btn_exit);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_about_us:
			Intent intent = new Intent(this, WebViewActivity.class);
			intent.putExtra("category", "about_us");
			startActivity(intent);
			break;
		case R.id.rl_check_version:
			checkVersion();
			break;
		case R.id.rl_clear_cache://清除缓存
			clearCache();
			break;
		case R.id.rl_contact_us:
			ContactUsDialog contactUsDialog = new ContactUsDialog(this);
			contactUsDialog.show();
			break;
		case R.id.btn_exit:
			LogoutUtils.logout(this, 1);
			break;
		default:
			break;
		}
	}

	/**
	 * Deletes the app's shared preferences file config.xml, found through the package name, and
	 * toasts its size in B, K or M with two decimals. For example, 2048 bytes gives 2048 / 1024 =
	 * 2 and "2.00K". If the file is missing, it only toasts that there is no cache.
	 */
	public void clearCache(){
		//获取缓冲文件
		File file = new File("/data/data/" + SettingActivity.this.getPackageName().toString() + "/shared_prefs", "config.xml");
		//判断如果文件存在就删除
		if (file.exists()) {
				//得到文件的大小
				long fileSize = file.length();
				//格式化文件大小
				DecimalFormat df = new DecimalFormat("#.00");
				String fileSizeString = "";
				// A size of 1073741824 bytes or more matches no branch and leaves the size text
				// empty. A zero-byte file formats as ".00B" because the pattern has no required
				// integer digit.
				if (fileSize < 1024){
					fileSizeString = df.format((double) fileSize) + "B";
				} else if (fileSize < 1048576){
					fileSizeString = df.format((double) fileSize / 1024) + "K";
				} else if (fileSize < 1073741824){
					fileSizeString = df.format((double) fileSize / 1048576) + "M";
				} 
						//删除缓存文件
		    			file.delete();
		    			UiUtils.showToast("已删除"+fileSizeString+"缓存");
		} else {
			UiUtils.showToast("当前没有缓存");
		}
	}
	
	/**
	 * 检查版本更新
	 */
	private void checkVersion() {
		String url = "https://app.example/resource?f=get_version";
		// The tag "get_version" passed at the end of this call is the one onDestroy cancels by.
		NetWorkUtils.requestJsonObject(Method.GET, url, new NetWorkUtils.OnJsonObjectFinishListener() {

					@Override
					public void onSuccess(JSONObject result) {
						try {
							// Any status other than success is ignored without a message; a reply
							// missing a field is only logged through the JSONException.
							if (StatusUtils.SUCCESS.equals(result.getString("status"))) {
								String jsonStr = result.toString();
								NewVersion version = GsonUtils.jsonToBean(jsonStr, NewVersion.class);
								// getVersionCode falls back to 0, so if the package lookup fails,
								// any server code above 0 offers the update.
								int cureentVersion = getVersionCode();
								int serveVersion = version.data.versioncode;
								if (cureentVersion < serveVersion) {
									showUodateDialog("有新版本发布了，请更新！", "https://"+version.data.down_url);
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
	 * 显示更新Dialog
	 */
	private void showUodateDialog(String message, String downLoadURL) {
		UpdateVersionDialog versionDialog = new UpdateVersionDialog(this,
				message, downLoadURL);
		versionDialog.show();
	}

	/**
	 * 返回应用的版本号
	 * 
	 * @return
	 */
	public int getVersionCode() {
		int versionCode = 0;
		PackageManager manager = this.getPackageManager();
		PackageInfo info;
		try {
			info = manager.getPackageInfo(this.getPackageName(), 0);
			versionCode = info.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels any version check still pending under the tag set in checkVersion.
		App.getRequestQueen().cancelAll("get_version");
	}
}
