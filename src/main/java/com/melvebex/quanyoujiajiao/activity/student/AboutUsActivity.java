/*
 * Shows an about-us screen whose setup is just the back action and the title text. actrueLoadData
 * reports success at once.
 */
package com.melvebex.quanyoujiajiao.activity.student;

import android.view.View;
import android.widget.TextView;

import com.melvebex.quanyoujiajiao.R;
import com.melvebex.quanyoujiajiao.activity.BaseActivity;
import com.melvebex.quanyoujiajiao.utils.ClickUtils;

public class AboutUsActivity extends BaseActivity {

	@Override
	public void actrueLoadData() {
		
		getDataSuccess();
	}

	@Override
	public View actrueCreateSuccessView() {
		return null;
	}

	@Override
	public void init() {
		ClickUtils.back(this);
		initTitleBar();
	}

	private void initTitleBar() {
		TextView tv_middle=(TextView) findViewById(R.id.tv_middle);
		tv_middle.setText("关于我们");
	}

}
