/*
 * Shows a three-page image guide. A ViewPager holds pages built in advance, and three radio
 * buttons mark the current position. Picking a radio button moves the pager, and a page change
 * checks the matching button, so the two stay in step both ways. Only the last page has a start
 * button, which opens SplashActivity and closes the guide.
 */
package com.melvebex.quanyoujiajiao.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.melvebex.quanyoujiajiao.R;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends Activity implements View.OnClickListener {

	private ViewPager vp_pager;
	private RadioGroup rg_radios;
	RadioButton rb1;
	RadioButton rb2;
	RadioButton rb3;
	/**
	 * Indexed by page position, so its order must match guideImages and viewList.
	 */
	private List<RadioButton> rbList;
	/**
	 * Its length sets both the page count and the loop that builds the pages. It must equal the
	 * number of radio buttons.
	 */
	private int[] guideImages = { R.drawable.yindao1,
			R.drawable.yindao2, R.drawable.yindao3 };
	private List<View> viewList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		rb1 = (RadioButton) findViewById(R.id.rb_rb1);
		// The first button is checked before the listener is attached, so page 0 is marked without
		// moving the pager.
		rb1.setChecked(true);
		rb2 = (RadioButton) findViewById(R.id.rb_rb2);
		rb3 = (RadioButton) findViewById(R.id.rb_rb3);
		rbList = new ArrayList<RadioButton>();
		rbList.add(rb1);
		rbList.add(rb2);
		rbList.add(rb3);
		vp_pager = (ViewPager) findViewById(R.id.vp_pager);
		rg_radios = (RadioGroup) findViewById(R.id.rg_radios);
		rg_radios.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.rb_rb1:
					rb1.setChecked(true);
					vp_pager.setCurrentItem(0);
					break;
				case R.id.rb_rb2:
					rb2.setChecked(true);
					vp_pager.setCurrentItem(1);
					break;
				case R.id.rb_rb3:
					rb3.setChecked(true);
					vp_pager.setCurrentItem(2);
					break;
				}
			}
		});
		viewList = new ArrayList<View>();
		// Both layouts are inflated on every pass but only one is kept. Index 2, the last page,
		// uses the layout with the start button.
		for (int i = 0; i < guideImages.length; i++) {
			View vpItem = View.inflate(getApplicationContext(),
					R.layout.item_viewpager, null);
			View vpItemLast = View.inflate(getApplicationContext(),
					R.layout.item_last_viewpager, null);
			if (i == 2) {
				vpItemLast.setBackgroundResource(guideImages[i]);
				viewList.add(vpItemLast);
				ImageView btn_start = (ImageView) vpItemLast
						.findViewById(R.id.btn_start);
				btn_start.setOnClickListener(this);
			} else {
				vpItem.setBackgroundResource(guideImages[i]);
				viewList.add(vpItem);
			}
		}

		// Pages are built once and reused. instantiateItem attaches the stored view and returns
		// it, so isViewFromObject compares by identity and destroyItem only detaches the view.
		vp_pager.setAdapter(new PagerAdapter() {

			@Override
			public boolean isViewFromObject(View arg0, Object arg1) {
				return arg0 == arg1;
			}

			@Override
			public void destroyItem(ViewGroup container, int position,
					Object object) {
				container.removeView((View) object);
			}
			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				container.addView(viewList.get(position));
				return viewList.get(position);
			}
			@Override
			public int getCount() {
				return guideImages.length;
			}
		});
		vp_pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			@Override
			public void onPageSelected(int arg0) {
				// arg0 is the new page index, 0 to 2, used directly as the index into rbList.
				rbList.get(arg0).setChecked(true);
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	@Override
	public void onClick(View arg0) {
		// 点击开始按钮,进入启动页
		Intent intent = new Intent(this, SplashActivity.class);
		startActivity(intent);
		finish();
	}

}
