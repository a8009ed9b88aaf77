/*
 * Shows a teacher list fragment inside a drawer layout whose right-hand panel holds a FilterView.
 * init reads the caller's coordinates, builds the drawer and filter, then puts a
 * TeacherListFragment into content_frame. Confirming the filter hands the chosen SelectCondition
 * to that fragment, and an address picked in another screen comes back into the filter through
 * onActivityResult.
 */
package com.melvebex.quanyoujiajiao.activity.student;

import android.app.FragmentTransaction;
import android.content.Intent;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.View;

import com.melvebex.quanyoujiajiao.R;
import com.melvebex.quanyoujiajiao.activity.BaseActivity;
import com.melvebex.quanyoujiajiao.bean.student.SelectCondition;
import com.melvebex.quanyoujiajiao.fragment.MyFrameLayout;
import com.melvebex.quanyoujiajiao.fragment.TeacherListFragment;
import com.melvebex.quanyoujiajiao.global.App;
import com.melvebex.quanyoujiajiao.utils.UiUtils;
import com.melvebex.quanyoujiajiao.view.FilterView;

public class TeacherListActivity extends BaseActivity {

	private TeacherListFragment contentFragment;
	private MyFrameLayout fl_right;
	private DrawerLayout drawer_layout;
	public String lat;
	public String lnt;
	private FilterView filterView;

	@Override
	public View actrueCreateSuccessView() {
		return UiUtils.inflateView(R.layout.activity_teacher_list);
	}

	@Override
	public void actrueLoadData() {
		// Nothing is fetched here; the success state is set at once.
		getDataSuccess();
	}

	@Override
	public void init() {
		Intent intent = getIntent();
		// These keys match the extras TeacherLocationAcitivty puts, including the spelling
		// lontitude; a value is null when the caller omits it.
		lat = intent.getStringExtra("latitude");
		lnt = intent.getStringExtra("lontitude");
		App.getInstance().addActivity(this);
		initView();
		raplaceContent();
	}

	private void raplaceContent() {
		contentFragment = new TeacherListFragment();
		contentFragment.setDrawerLayout(drawer_layout);
		FragmentTransaction beginTransaction = getFragmentManager()
				.beginTransaction();
		beginTransaction.replace(R.id.content_frame, contentFragment).commit();
	}

	private void initView() {
		drawer_layout = (DrawerLayout) findViewById(R.id.drawer_layout);
		// Locked closed, so the user cannot swipe the drawer open.
		drawer_layout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
		fl_right = (MyFrameLayout) findViewById(R.id.fl_right);
		filterView = new FilterView(this, drawer_layout,
				new FilterView.OnConfirmListener() {

					@Override
					public void confirm(SelectCondition condition) {
						// The field is read only when the user confirms, so it is already set even
						// though raplaceContent runs after initView.
						contentFragment.requestNetByCondition(condition);
					}
				});
		fl_right.addView(filterView.rootView);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Drops pending Volley requests tagged get_teacher_list once the screen stops.
		App.getRequestQueen().cancelAll("get_teacher_list");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 100 is handled; it carries the picked address with its province, city
		// and area.
		if (100 == resultCode) {
			String address = data.getStringExtra("address");
			String province = data.getStringExtra("province");
			String city = data.getStringExtra("city");
			String area = data.getStringExtra("area");
			filterView.city = city;
			filterView.province = province;
			filterView.area = area;

			filterView.tv_address.setText(address);
			if (!TextUtils.isEmpty(address)) {
				filterView.tv_address.setText(address);
			}
		}
	}
}
