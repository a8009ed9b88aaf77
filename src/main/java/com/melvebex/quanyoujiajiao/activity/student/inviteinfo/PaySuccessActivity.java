/*
 * Reuses the pay-result layout but only sets its title to 支付成功; no data is requested, and
 * actrueLoadData reports success at once.
 */
package com.melvebex.quanyoujiajiao.activity.student.inviteinfo;

import android.view.View;
import android.widget.TextView;

import com.melvebex.quanyoujiajiao.R;
import com.melvebex.quanyoujiajiao.activity.BaseActivity;
import com.melvebex.quanyoujiajiao.utils.UiUtils;

public class PaySuccessActivity extends BaseActivity {

	@Override
	public void actrueLoadData() {
		getDataSuccess();
	}

	@Override
	public View actrueCreateSuccessView() {
		return UiUtils.inflateView(R.layout.activity_pay_result);
	}

	@Override
	public void init() {
		initTitleBar();
	}

	private void initTitleBar() {
		TextView tv_middle = (TextView) findViewById(R.id.tv_middle);
		tv_middle.setText("支付成功");
	}

}
