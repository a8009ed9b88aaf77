/*
 * Shows two tabs, invite info and the user's class, that swap fragments inside the fl_yaoyue
 * container. init finds the tab views, shows invite info first and registers the click handlers.
 * onClick replaces the fragment only when the tapped tab is not already selected, which
 * isInviteInfoSelected tracks. The selected tab's text turns white and the other tab's turns
 * #fdc188.
 */
package com.melvebex.quanyoujiajiao.activity.student.inviteinfo;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.melvebex.quanyoujiajiao.R;
import com.melvebex.quanyoujiajiao.activity.BaseActivity;
import com.melvebex.quanyoujiajiao.fragment.student.InviteInfoFragment;
import com.melvebex.quanyoujiajiao.fragment.student.MyClassFragment;
import com.melvebex.quanyoujiajiao.utils.ClickUtils;
import com.melvebex.quanyoujiajiao.utils.UiUtils;

public class InviteActivity extends BaseActivity implements View.OnClickListener {
	private TextView tv_inviteInfo;
	private TextView tv_myClass;
	MyClassFragment myFragment = null;
	InviteInfoFragment inviteFragment = null;
	/**
	 * True while invite info is shown; it starts true to match what initContent displays.
	 */
	private boolean isInviteInfoSelected = true;
	@Override
	public void actrueLoadData() {
		// No request is made; the screen reports success at once.
		getDataSuccess();
	}

	@Override
	public View actrueCreateSuccessView() {
		return UiUtils.inflateView(R.layout.activity_invite);
	}

	@Override
	public void init() {
		ClickUtils.back(this);
		FrameLayout layout=(FrameLayout) findViewById(R.id.fl_yaoyue);
		// The ids run against the tab order: R.id.tv_2 is the invite info tab and R.id.tv_1 the
		// class tab. The onClick cases go by id.
		tv_myClass = (TextView) findViewById(R.id.tv_1);
		tv_inviteInfo = (TextView) findViewById(R.id.tv_2);
		initContent();
		initOnlickListener();
	}

	private void initOnlickListener() {
		tv_myClass.setOnClickListener(this);
		tv_inviteInfo.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_2:
			// Tapping the tab already shown does nothing, so the fragment is not replaced again.
			if(!isInviteInfoSelected){
				// Each fragment is built on first use and kept in its field for later switches.
				if (inviteFragment == null) {
					Log.i("frag", "inviteFragment=null ");
					inviteFragment = new InviteInfoFragment();
				} else {
					Log.i("frag", "inviteFragment!=null ");
				}
				replaceFragment(inviteFragment);
				tv_inviteInfo.setTextColor(Color.parseColor("#FFFFFF"));
				tv_myClass.setTextColor(Color.parseColor("#fdc188"));
				isInviteInfoSelected=true;
			}
			break;
		case R.id.tv_1:
			if(isInviteInfoSelected){
				if (myFragment == null) {
					Log.i("frag", "myFragment==null ");
					myFragment = new MyClassFragment();
				} else {
					Log.i("frag", "myFragment!=null ");
				}
				replaceFragment(myFragment);
				tv_myClass.setTextColor(Color.parseColor("#FFFFFF"));
				tv_inviteInfo.setTextColor(Color.parseColor("#fdc188"));
				isInviteInfoSelected=false;
			}
			break;
		default:
			break;
		}
	}

	private void replaceFragment(Fragment mainFragment) {
		FragmentManager fragmentManager = getFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.replace(R.id.fl_yaoyue, mainFragment);
		// commit schedules the replacement instead of running it immediately.
		transaction.commit();
	}
	 private void initContent() {
		 // This instance is not stored in inviteFragment, so the first switch back to invite info
		 // builds a new one.
		 InviteInfoFragment mainFragment = new InviteInfoFragment();
		 replaceFragment(mainFragment);
		 tv_inviteInfo.setTextColor(Color.parseColor("#FFFFFF"));
		 tv_myClass.setTextColor(Color.parseColor("#fdc188"));
	 }
}
