/*
 * Shows a web help page inside the app. The helpUrl extra is added to the site's base address and
 * loaded in a WebView with JavaScript and zoom turned on. The title depends on the extra and on
 * the stored user type.
 */
package com.melvebex.quanyoujiajiao.activity;

import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.melvebex.quanyoujiajiao.R;
import com.melvebex.quanyoujiajiao.utils.ClickUtils;
import com.melvebex.quanyoujiajiao.utils.PrefUtils;
import com.melvebex.quanyoujiajiao.utils.UiUtils;

public class HelpAppActivity extends BaseActivity {
	private String Url;
	private WebView wvHelp;
	private WebSettings settings;
	private String user_type;

	@Override
	public void actrueLoadData() {
		getDataSuccess();
	}

	@Override
	public View actrueCreateSuccessView() {
		return UiUtils.inflateView(R.layout.activity_help_app);
	}

	@Override
	public void init() {

		ClickUtils.back(this);
		Url = getIntent().getStringExtra("helpUrl");
		// The wxshare path gets the sharing title. For any other path, a stored user_type of "2"
		// gets the 教员指南 title, and any other value, null included, gets 学生指南.
		if (Url.equals("admin/wxshare")) {
			initTitelBar("朋友分享");
		} else {
			user_type = PrefUtils.getString(UiUtils.getContext(),
					"user_type", null);
			if ("2".equals(user_type)) {
				initTitelBar("教员指南");
			} else {
				initTitelBar("学生指南");
			}
		}
		initView();
	}

	private void initView() {

		wvHelp = (WebView) findViewById(R.id.wv_help);
		settings = wvHelp.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setSupportZoom(true);
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		// Overview mode together with a wide viewport fits the page to the screen width when it
		// first loads.
		settings.setLoadWithOverviewMode(true);
		settings.setUseWideViewPort(true);
		settings.setBuiltInZoomControls(true);
		wvHelp.loadUrl("https://tutoring.example/" + Url);
		// Loading the link and returning true keeps every followed link inside this WebView
		// instead of handing it to another app.
		wvHelp.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
	}

	private void initTitelBar(String title) {
		findViewById(R.id.tv_right).setVisibility(View.GONE);
		TextView tv_middle = (TextView) findViewById(R.id.tv_middle);
		tv_middle.setText(title);
	}

}
