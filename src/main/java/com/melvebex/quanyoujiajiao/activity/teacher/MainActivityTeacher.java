/*
 * Runs the teacher's main screen: a title bar plus three bottom icons that swap the home,
 * timetable and personal-center fragments into one container. init registers the device with JPush
 * under the tag "teacher" and looks up the views before wiring their listeners. It then shows the
 * home fragment and may open a certificate dialog or an update dialog. actrueLoadData fetches the
 * teacher profile and caches its raw JSON in preferences. The activity also requires two back
 * presses within 3 seconds to exit.
 */
package com.melvebex.quanyoujiajiao.activity.teacher;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.android.volley.Request.Method;
import com.android.volley.VolleyError;
import com.melvebex.quanyoujiajiao.R;
import com.melvebex.quanyoujiajiao.activity.BaseActivity;
import com.melvebex.quanyoujiajiao.bean.NewVersion;
import com.melvebex.quanyoujiajiao.fragment.ClassFragment;
import com.melvebex.quanyoujiajiao.fragment.MainFragment;
import com.melvebex.quanyoujiajiao.fragment.SelfFragment;
import com.melvebex.quanyoujiajiao.global.App;
import com.melvebex.quanyoujiajiao.net.NetWorkUtils;
import com.melvebex.quanyoujiajiao.net.StatusUtils;
import com.melvebex.quanyoujiajiao.utils.GsonUtils;
import com.melvebex.quanyoujiajiao.utils.PrefUtils;
import com.melvebex.quanyoujiajiao.utils.UiUtils;
import com.melvebex.quanyoujiajiao.view.CertificateDialog;
import com.melvebex.quanyoujiajiao.view.UpdateVersionDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivityTeacher extends BaseActivity  implements View.OnClickListener{
	/**
	 * The three fragments are built once with the activity and reused by onClick, so returning to
	 * a tab puts the same instance back into the container.
	 */
	private MainFragment mainFragment = new MainFragment();
	private ClassFragment classFragment = new ClassFragment();
	private SelfFragment selfFragment = new SelfFragment();
	private ImageView iv_main;
	private ImageView iv_class;
	private ImageView iv_self;
	/**
	 * Tab index used by onClick: 1 home, 2 timetable, 3 personal center. It starts at 1 to match
	 * the home fragment from initContent and the title set in initTitleBar.
	 */
	private int currentPage =1;
	private TextView tv_middle;
	private TeacherSystemSettingActivity teacherSystemSetting;
	@Override
	public void actrueLoadData() {
		getDataSuccess();
		// getMyProfile only writes the response to preferences, so nothing on this screen waits
		// for it.
		getMyProfile();
	}

	@Override
	public View actrueCreateSuccessView() {
		return UiUtils.inflateView(R.layout.activity_main_teacher);
	}

	@Override
	public void init() {	
		HashSet<String> set = new HashSet<String>();
		set.add("teacher");
		// Passes a null alias and the single tag "teacher"; the callback only prints the result
		// code, alias and tags it gets back.
		JPushInterface.setAliasAndTags(this, null, set, new TagAliasCallback() {
			
			@Override
			public void gotResult(int arg0, String arg1, Set<String> arg2) {
				System.out.println("fanhuima="+arg0);
				System.out.println("bieming="+arg1);
				System.out.println("tag="+arg2.toString());
			}
		});
		initTitleBar();
		App.getInstance().addActivity(this);	
 		// initView must come before initOnlickListener and before any onClick, because both use
 		// the image views it looks up.
 		initView();
 		initOnlickListener();
 		initContent();		
 		checkIsCertificate();
 		checkVersion();
	}
	/**
	 * Time in milliseconds of the last back press that showed the toast. Because it starts at 0,
	 * the first press always counts as more than 3 seconds ago.
	 */
	long exitTime =0; 
	

	public void  checkVersion(){
		String url = "https://api.example/resource?f=get_version";
		NetWorkUtils.requestJsonObject(Method.GET, url, new NetWorkUtils.OnJsonObjectFinishListener() {
			@Override
			public void onSuccess(JSONObject result) {
				try {
					if(StatusUtils.SUCCESS.equals(result.getString("status"))){
						String jsonStr = result.toString();
						NewVersion version = GsonUtils.jsonToBean(jsonStr, NewVersion.class);
						int cureentVersion = getVersionCode();
						if(cureentVersion < version.data.versioncode){
							showUodateDialog("有新版本发布了，请更新！", "https://"+version.data.down_url);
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
	 * Returns the installed versionCode, or 0 if the package lookup fails, in which case any
	 * positive server version counts as newer.
	 */
	public int getVersionCode(){
		int versionCode = 0;
		PackageManager packageManager = getPackageManager();
		try {
			PackageInfo packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
			versionCode = packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
		
	}
	private void showUodateDialog(String message,String downLoadURL) {
		new UpdateVersionDialog(MainActivityTeacher.this, message, downLoadURL).show();	
	}
	/**
	 * Stores the whole response JSON under "teacher_profile" only when status is success. Any
	 * other status leaves the previously cached value in place.
	 */
	private void getMyProfile() {
		String url = "https://api.example/resource?f=get_myprofile";
		NetWorkUtils.requestJsonObject(Method.GET, url, new NetWorkUtils.OnJsonObjectFinishListener() {
			@Override
			public void onSuccess(JSONObject result) {
				try {
					if(StatusUtils.SUCCESS.equals(result.getString("status"))){
						PrefUtils.putString(UiUtils.getContext(), "teacher_profile", result.toString());
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(VolleyError error) {
			UiUtils.showToast("请检查您的网络");
			}
		}, null, "get_myprofile", this, false);
	}

	private void initOnlickListener() {
		iv_main.setOnClickListener(this);
		iv_class.setOnClickListener(this);
		iv_self.setOnClickListener(this);
	}

	private void initTitleBar() {
		findViewById(R.id.iv_back).setVisibility(View.GONE);
		findViewById(R.id.tv_right).setVisibility(View.GONE);
		this.tv_middle = (TextView)findViewById(R.id.tv_middle);
		tv_middle.setText("首页");		
	}

	private void checkIsCertificate() {
		// The key defaults to "", so a missing value opens no dialog; only the stored values "0"
		// and "3" open it.
		String is_certificate = PrefUtils.getString(UiUtils.getContext(), "is_certificate", "");
		if("0".equals(is_certificate)||"3".equals(is_certificate)){
			showCertificateDialog();
		}
	}

	private void showCertificateDialog() {
		CertificateDialog certificateDialog = new CertificateDialog(MainActivityTeacher.this);
		certificateDialog.show();
	}

	private void initContent() {
		MainFragment mainFragment = new MainFragment();
		replaceFragment(mainFragment);
	}

	private void initView() {
		iv_main = (ImageView)findViewById(R.id.iv_main);
		iv_class = (ImageView)findViewById(R.id.iv_class);
		iv_self = (ImageView)findViewById(R.id.iv_self);
	}

	@Override
	public void onClick(View v) {
		// Each branch does nothing if its tab is already current, which avoids replacing a
		// fragment with itself. Otherwise it sets the title and all three icons, so only the
		// selected tab shows its "2" drawable.
		switch (v.getId()) {
		case R.id.iv_main:
			if(currentPage != 1){
				currentPage = 1;
				replaceFragment(mainFragment);
				this.tv_middle.setText("首页");
				iv_main.setImageResource(R.drawable.shouye2);
				iv_class.setImageResource(R.drawable.kechengbiao1);
				iv_self.setImageResource(R.drawable.wo1);
			}
			break;
		case R.id.iv_class:
			if(currentPage != 2){
				currentPage = 2;
				replaceFragment(classFragment);
				this.tv_middle.setText("课程表");
				iv_main.setImageResource(R.drawable.shouye1);
				iv_class.setImageResource(R.drawable.kechengbiao2);
				iv_self.setImageResource(R.drawable.wo1);
			}
			break;
		case R.id.iv_self:
			if(currentPage != 3){
				currentPage = 3;
				replaceFragment(selfFragment);
				this.tv_middle.setText("个人中心");
				iv_main.setImageResource(R.drawable.shouye1);
				iv_class.setImageResource(R.drawable.kechengbiao1);
				iv_self.setImageResource(R.drawable.wo2);
			}
			break;
		default:
			break;
		}
	}

	//fragment的切换
		private void replaceFragment(Fragment fragment) {
			// Swaps whatever is in realtabcontent for the given fragment. addToBackStack is not
			// called, so no tab history is kept.
			FragmentManager fragmentManager = getFragmentManager();
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			transaction.replace(R.id.realtabcontent, fragment);
			transaction.commit();

	}
		 /**
		  * 	按两次返回键退出应用程序
	      */
		 @Override 
		 public boolean onKeyDown(int keyCode, KeyEvent event) 
		 { 
			 boolean handled;
		     // Only a back key-down is consumed here. Example: a press at t=10000 with exitTime 0
		     // shows the toast and sets exitTime to 10000; a second press at 12000 (gap 2000)
		     // exits, while one at 14000 (gap 4000) shows the toast again.
		     if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) 
		     { 
		    	 if((System.currentTimeMillis()-exitTime) > 3000){  //如果两次按下的时间差大于3秒，不处理，防止误操作
			         UiUtils.showToast("再按一次退出程序");
			         exitTime = System.currentTimeMillis();
		    	 }else{
		             // Tells Umeng the process is ending, closes the activities App tracks, then
		             // ends the process.
		             MobclickAgent.onKillProcess(this);
		             App.globalActivityExit();
		             System.exit(0);				
		    	 }
		         handled = true; 
		     }else{
		    	 // Every other key, and back key-up, keeps the default handling.
		    	 handled = super.onKeyDown(keyCode, event); 
		     }
		     return handled; 
	 	}
}
