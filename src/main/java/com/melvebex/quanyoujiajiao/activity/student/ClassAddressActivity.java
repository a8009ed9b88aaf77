/*
 * Teaching-address screen built from a two-page ViewPager: page 0 lists the addresses and page 1
 * holds the delete view. The right title button switches between the pages and swaps its icon
 * between edit and save. Leaving through finish starts a profile refresh that caches the server
 * reply in prefs. It also returns the static address_default with result 200. On API levels above
 * 18 the status bar is made translucent and tinted.
 */
package com.melvebex.quanyoujiajiao.activity.student;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.melvebex.quanyoujiajiao.R;
import com.melvebex.quanyoujiajiao.bean.student.ClassAddressBean;
import com.melvebex.quanyoujiajiao.fragment.student.ClassAddressFragment;
import com.melvebex.quanyoujiajiao.fragment.student.DelClassAddressFragment;
import com.melvebex.quanyoujiajiao.global.App;
import com.melvebex.quanyoujiajiao.manager.SystemBarTintManager;
import com.melvebex.quanyoujiajiao.net.NetWorkUtils;
import com.melvebex.quanyoujiajiao.net.StatusUtils;
import com.melvebex.quanyoujiajiao.utils.ClickUtils;
import com.melvebex.quanyoujiajiao.utils.PrefUtils;
import com.melvebex.quanyoujiajiao.utils.UiUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ClassAddressActivity extends FragmentActivity implements View.OnClickListener {

	private ListView lv_content;
	private ArrayList<ClassAddressBean> list;
	private MyAdapter myAdapter;
	private ImageView addAddress;
	private ViewPager vp_container;
	private TextView tv_right;
	/**
	 * Only onClick changes this flag. No page-change listener is set here, so a swipe between
	 * pages does not update it.
	 */
	private boolean isFirstPage=true;//地址页的位置
	protected SystemBarTintManager tintManager;
	private ImageView add;
	/**
	 * Static field read in finish and sent back to the caller. This class never assigns it.
	 */
	public static String address_default;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// JELLY_BEAN_MR2 is API 18, so the translucent, tinted status bar applies from API 19 up.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {
			Window window = getWindow();
			window.setFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setTintColor(Color.parseColor("#fa8e28"));
		}
		setContentView(R.layout.activity_student_classaddress);
		ClickUtils.back(this);
		addAddress=(ImageView) findViewById(R.id.iv_add);
		lv_content = (ListView) findViewById(R.id.lv_content);

		list = new ArrayList<ClassAddressBean>();

		initView();
		initTitleBar();
		initContent();
		initOnclickListener();
		}

	private void initView() {
		vp_container = (ViewPager) findViewById(R.id.vp_container);
		MyAdapter myAdapter=new MyAdapter(getSupportFragmentManager());
		vp_container.setAdapter(myAdapter);
	}

	private void initTitleBar() {
		TextView tv_middle=(TextView) findViewById(R.id.tv_middle);
		tv_middle.setText("授课地址");
		tv_right = (TextView) findViewById(R.id.tv_right);
		tv_right.setBackgroundResource(R.drawable.bianji);
	}

	private void initOnclickListener() {
		tv_right.setOnClickListener(this);
	}

	private void initContent() {
		// Sets a fresh adapter in place of the one set in initView; the pager uses the adapter set
		// last.
		vp_container.setAdapter(new MyAdapter(getSupportFragmentManager()));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_right:
			// The first tap moves from page 0 to page 1 and shows the save icon. The next tap goes
			// back to page 0 with the edit icon, and so on.
			if(isFirstPage){
				vp_container.setCurrentItem(1);
				tv_right.setBackgroundResource(R.drawable.baocun);
				isFirstPage=false;
			}else{
				vp_container.setCurrentItem(0);
				tv_right.setBackgroundResource(R.drawable.bianji);	
				isFirstPage=true;
			}
			
			break;
		case R.id.iv_add:
			Intent intent=new Intent(ClassAddressActivity.this,EditAddressActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	public void finish() {
		// The profile request is only started here, and its reply comes after finish. onDestroy
		// leaves it running when the screen is finishing, so the reply is still cached.
		// Result code 200 is a custom value that callers must match.
		getMyProfile();		
		Intent i = new Intent();
		// If address_default was never set, the extra is put as null.
		i.putExtra("address_default", address_default);
		setResult(200, i);
		super.finish();
	}
	/**
	 * GET request tagged "get_myprofile", the tag onDestroy uses to cancel it.
	 */
	private void getMyProfile() {
		 String url = "https://tutor.example/resource?f=get_myprofile";
		  NetWorkUtils.requestJsonObject(com.android.volley.Request.Method.GET, url,
		  new NetWorkUtils.OnJsonObjectFinishListener() {
		  
		  @Override public void onSuccess(JSONObject result) { 
			  try {
				// Only status StatusUtils.SUCCESS counts as success, and only then is the whole response cached
				// under "student_profile".
				if(StatusUtils.SUCCESS.equals(result.getString("status"))){
					  PrefUtils.putString(UiUtils.getContext(), "student_profile", result.toString());
				  }
			} catch (JSONException e) {
				e.printStackTrace();
			}
		  
		  }
		  
		  // A failed request is ignored and leaves the cached profile unchanged.
		  @Override public void onFailure(VolleyError error) {
		  
		  } }, null, "get_myprofile", ClassAddressActivity.this, false);
		 }

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The tag must match the one passed in getMyProfile. A finishing screen leaves the request
		// that finish started, so that its reply is cached.
		if (!isFinishing()) {
			App.getRequestQueen().cancelAll("get_myprofile");
		}
	}
	/**
	 * Has exactly two pages: position 0 is ClassAddressFragment and 1 is DelClassAddressFragment.
	 * Any other position would give null, but getCount keeps the pager to 0 and 1.
	 */
	private class MyAdapter extends FragmentPagerAdapter{

		public MyAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			Fragment fragment = null;
			switch(position){
				case 0:
					fragment=new ClassAddressFragment();
					break;
				case 1:
					fragment=new DelClassAddressFragment();
			}
			return fragment;
		}

		@Override
		public int getCount() {
			
			return 2;
		}
		
		
	}
}
