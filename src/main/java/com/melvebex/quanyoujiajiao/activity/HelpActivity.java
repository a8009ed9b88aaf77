/*
 * Shows the password recovery help page with the title bar's right button hidden. Tapping the
 * contact row opens a ContactUsDialog. No remote data is needed, so loading reports success at
 * once.
 */
package com.melvebex.quanyoujiajiao.activity;

import android.view.View;
import android.widget.TextView;

import com.melvebex.quanyoujiajiao.R;
import com.melvebex.quanyoujiajiao.utils.ClickUtils;
import com.melvebex.quanyoujiajiao.utils.UiUtils;
import com.melvebex.quanyoujiajiao.view.ContactUsDialog;

/**
 *   找回密码帮助界面
 * */
public class HelpActivity extends BaseActivity implements View.OnClickListener {

	private View ll_contact;

	@Override
	public void actrueLoadData() {
		getDataSuccess();
	}

	@Override
	public View actrueCreateSuccessView() {

		return UiUtils.inflateView(R.layout.activity_help_find_password);
	}

	@Override
	public void init() {
		ClickUtils.back(this);
		initTitelBar();
		initView();
		initOnclickListener();
	}

	private void initOnclickListener() {
		ll_contact.setOnClickListener(this);
	}

	private void initView() {
		// Fills the field that initOnclickListener uses, so it must run first.
		ll_contact = findViewById(R.id.ll_contact);
	}

	private void initTitelBar() {
		findViewById(R.id.tv_right).setVisibility(View.GONE);
		((TextView) findViewById(R.id.tv_middle)).setText("帮助");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_contact:
			ContactUsDialog contactUsDialog = new ContactUsDialog(this);
			contactUsDialog.show();
			break;
		}
	}
}
