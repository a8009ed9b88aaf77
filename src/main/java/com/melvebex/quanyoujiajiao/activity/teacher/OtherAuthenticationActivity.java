/*
 * Shows a teacher's other certificates on a two-page pager, with a read-only page and an edit
 * page, and saves edits to the server. It extends FragmentActivity directly, so it sets up its own
 * layout, translucent status bar and title. mOthers holds the saved list, and temp holds the
 * working list that updateCerts sends and setTemp can replace. The right title button first
 * switches to the edit page and saves on the next tap. A successful save makes temp the saved list
 * and returns to the read-only page.
 */
package com.melvebex.quanyoujiajiao.activity.teacher;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.melvebex.quanyoujiajiao.R;
import com.melvebex.quanyoujiajiao.bean.teacher.MyCert;
import com.melvebex.quanyoujiajiao.fragment.OtherAuthenticationEditFragment;
import com.melvebex.quanyoujiajiao.fragment.OtherAuthenticationShowFragment;
import com.melvebex.quanyoujiajiao.global.App;
import com.melvebex.quanyoujiajiao.manager.SystemBarTintManager;
import com.melvebex.quanyoujiajiao.net.NetWorkUtils;
import com.melvebex.quanyoujiajiao.net.StatusUtils;
import com.melvebex.quanyoujiajiao.utils.ClickUtils;
import com.melvebex.quanyoujiajiao.utils.GsonUtils;
import com.melvebex.quanyoujiajiao.utils.UiUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class OtherAuthenticationActivity extends FragmentActivity implements View.OnClickListener {

	private ViewPager vp_container;
	private OtherAuthenticationShowFragment mFragment;
	/**
	 * True while the read-only page is active; it decides whether the right button switches to
	 * editing or saves.
	 */
	private boolean isFirstPage = true;
	private TextView tv_change;
	/**
	 * Working list that updateCerts sends. It starts as the loaded list, which may be null, and
	 * setTemp can replace it.
	 */
	private ArrayList<MyCert.Other> temp;
	/**
	 * The saved list, which getDataList exposes. After a successful load it is never null, because
	 * a missing list becomes an empty one.
	 */
	public ArrayList<MyCert.Other> mOthers ;

	protected SystemBarTintManager tintManager;
	private MyCert.Data data;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Above API 18, that is from KitKat on, the status bar is made translucent and tinted with
		// a fixed color.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {
			Window window = getWindow();
			window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setTintColor(Color.parseColor("#fa8e28"));
		}
		setContentView(R.layout.activity_other_authentication);
		ClickUtils.back(this);
		App.getInstance().addActivity(this);
		initView();
		initTitleBar();
		initOnclickListener();
		// Views and the click listener are set up before the request, so the reply can fill the
		// pager right away.
		getData();
	}

	private void getData() {
		String url = "https://tutoring.example/resource?f=get_mycert";
		NetWorkUtils.requestJsonObject(Request.Method.GET, url, new NetWorkUtils.OnJsonObjectFinishListener() {
			@Override
			public void onSuccess(JSONObject result) {
				String jsonStr = result.toString();
				MyCert cert = GsonUtils.jsonToBean(jsonStr, MyCert.class);
				// On any non-success status the server message is shown and the method stops here,
				// so the pager never gets an adapter.
				if (!StatusUtils.SUCCESS.equals(cert.status)) {
					UiUtils.showToast(cert.msg);
					return;
				}
				data = cert.data;
				mOthers = data.other;
				if (mOthers == null) {
					mOthers = new ArrayList<>();
				}
				// temp takes data.other unchanged, so it stays null when the server sent no list,
				// and updateCerts then refuses to save.
				temp = data.other;
				App.otherCerts = mOthers;
				initContent();
			}

			@Override
			public void onFailure(com.android.volley.VolleyError error) {
				UiUtils.showToast("请检查您的网络设置");
			}
		}, null, "get_mycert", this, true);
	}

	private void initTitleBar() {
		((TextView) findViewById(R.id.tv_middle)).setText("其他证书");
		tv_change.setBackgroundResource(R.drawable.bianji);
	}

	private void initOnclickListener() {
		tv_change.setOnClickListener(this);
	}

	private void initContent() {
		// The pager gets its adapter only here, so its fragments are created only after the
		// certificates have loaded.
		vp_container.setAdapter(new MyAdapter(getSupportFragmentManager()));
	}

	private void initView() {
		vp_container = (ViewPager) findViewById(R.id.vp_container);
		tv_change = (TextView) findViewById(R.id.tv_right);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_right:
			if (isFirstPage) {
				// The first tap moves to the edit page and swaps the icon to the save image; the
				// next tap calls updateCerts.
				vp_container.setCurrentItem(1);
				tv_change.setBackgroundResource(R.drawable.baocun);
				isFirstPage = false;
			} else {
				updateCerts();
			}
			break;
		default:
			break;
		}
	}

	private class MyAdapter extends FragmentPagerAdapter {

		public MyAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			Fragment fragment = null;
			switch (position) {
			case 0:
				mFragment = new OtherAuthenticationShowFragment();
				fragment = mFragment;
				break;
			case 1:
				fragment = new OtherAuthenticationEditFragment();
				break;
			default:
				break;
			}
			return fragment;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			Object item = super.instantiateItem(container, position);
			// 重建后页面复用已有的fragment，不会再调用getItem
			if (position == 0) {
				// The cast relies on getItem always placing the read-only fragment at position 0.
				mFragment = (OtherAuthenticationShowFragment) item;
			}
			return item;
		}

		@Override
		public int getCount() {
			// Page 0 is read-only and page 1 is the editor; onClick and updateCerts switch between
			// the two pages by these indexes.
			return 2;
		}

	}

	public void updateCerts() {
		String param = "";
		if(temp == null || temp.size() == 0) {
			UiUtils.showToast("没有任何证书");
			return;
		}
		// Builds id-name pairs joined by "|" with no trailing separator. For example, ids 3 and 7
		// named A and B give 3-A|7-B.
		for (int i = 0; i < temp.size(); i++) {
			MyCert.Other other = temp.get(i);
			if (i != temp.size() - 1) {
				param += other.id + "-" + other.cert_name + "|";
			} else {
				param += other.id + "-" + other.cert_name;
			}
		}
		HashMap<String, String> map = new HashMap<>();
		map.put("cert_type", "9");
		map.put("flag", "update");
		map.put("cert_list", param);
		NetWorkUtils.requestJsonObject(Request.Method.POST, "https://tutoring.example/profile?f=update_cert", new NetWorkUtils.OnJsonObjectFinishListener() {
			@Override
			public void onSuccess(JSONObject result) {
				try {
					String status = result.getString("status");
					// Any other status leaves the edit page, both lists and the button unchanged,
					// and shows nothing.
					if (StatusUtils.SUCCESS.equals(status)) {
						// The working list becomes the saved one before the pager returns to page
						// 0, so mOthers already holds it when mFragment.update() runs.
						mOthers = temp;
						vp_container.setCurrentItem(0);
						mFragment.update();
						tv_change.setBackgroundResource(R.drawable.bianji);
						isFirstPage = true;
					}
				} catch (JSONException e) {
					e.printStackTrace();
					UiUtils.showToast("操作失败");
				}
			}

			@Override
			public void onFailure(VolleyError error) {
				UiUtils.showToast("请检查您的网络");
			}
		}, map, "update_cert", this, true);
	}

	@Override
	public void finish() {
		super.finish();
		// Publishes the saved list when the screen closes, so edits that exist only in temp are
		// not passed on.
		App.otherCerts = mOthers;
	}

	public void setTemp(ArrayList<MyCert.Other> others) {
		this.temp = others;
	}
	
	public ArrayList<MyCert.Other> getDataList() {
		return mOthers;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
