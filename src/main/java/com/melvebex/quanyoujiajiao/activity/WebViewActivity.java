/*
 * Shows one server page in a WebView, chosen by the "category" extra: a system message picked by
 * message_id, the about-us page, or the registration agreement. init reads the extras, then works
 * out the url and the title. It loads the url with the stored "cookie" preference sent as a Cookie
 * header. A loading dialog covers each page load, and on the agreement page the right title button
 * ends the screen.
 */
package com.melvebex.quanyoujiajiao.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.melvebex.quanyoujiajiao.R;
import com.melvebex.quanyoujiajiao.global.App;
import com.melvebex.quanyoujiajiao.utils.ClickUtils;
import com.melvebex.quanyoujiajiao.utils.PrefUtils;
import com.melvebex.quanyoujiajiao.utils.UiUtils;
import com.melvebex.quanyoujiajiao.view.RequestDialog;

import java.util.HashMap;
import java.util.Map;

public class WebViewActivity extends BaseActivity implements View.OnClickListener {

	private WebView web_view;
	private String category;
	private String url;
	private String message_id;
	private RequestDialog requestDialog;

	@Override
	public void actrueLoadData() {
		getDataSuccess();
	}

	@Override
	public View actrueCreateSuccessView() {
		return UiUtils.inflateView(R.layout.activity_webview);
	}

	@Override
	public void init() {
		ClickUtils.back(this);
		// 获取传递的类别参数
		Intent intent = getIntent();
		// A missing or unknown category leaves url null and the title text unset.
		category = intent.getStringExtra("category");
		if ("system_message".equals(category)) {
			message_id = intent.getStringExtra("message_id");
		}
		// 根据消息种类判断加载哪个网址
		url = getURL(category);
		initTitleView();
		initView();
		// 将自己添加到Activity容器中
		App.getInstance().addActivity(this);

	}

	public String getURL(String cate) {
		String url = null;
		// Branches on the category field set in init, not on cate. For system_message, message_id
		// is appended; for example, id 42 gives ...&msg_id=42.
		if ("system_message".equals(category)) {
			url = "https://tutor.example/resource?f=get_sys_msg&msg_id=" + message_id;

		} else if ("about_us".equals(category)) {
			url = "https://tutor.example/resource?f=get_aboutus";

		} else if ("regist_proto".equals(category)) {
			url = "https://tutor.example/resource?f=get_register_agreement";

		}
		return url;
	}

	private void initTitleView() {
		TextView tv_middle = (TextView) findViewById(R.id.tv_middle);
		TextView tv_right = (TextView) findViewById(R.id.tv_right);
		if ("system_message".equals(category)) {
			tv_middle.setText("消息");
			// Only the agreement view keeps a clickable right button; the other two hide it.
			tv_right.setVisibility(View.GONE);

		} else if ("about_us".equals(category)) {
			tv_middle.setText("关于我们");
			tv_right.setVisibility(View.GONE);

		} else if ("regist_proto".equals(category)) {
			tv_middle.setText("注册协议");
			tv_right.setBackgroundResource(R.drawable.tongyi);
			tv_right.setOnClickListener(this);

		}
	}

	private void initView() {
		// 显示消息详情
		web_view = (WebView) findViewById(R.id.web_view);
		WebSettings settings = web_view.getSettings();
		settings.setCacheMode(WebSettings.LOAD_DEFAULT);
		// onPageStarted builds a new dialog for each page start, and onPageFinished dismisses the
		// one built last.
		web_view.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				requestDialog = new RequestDialog(WebViewActivity.this);
				requestDialog.show();
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				requestDialog.dismiss();
			}

			// 防止跳转到系统默认浏览器
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		Map<String, String> map = new HashMap<String, String>();
		// The cookie is read from the "cookie" preference and sent as a header on the first load
		// only.
		String localCookie = PrefUtils.getString(UiUtils.getContext(), "cookie",null);
		map.put("Cookie", localCookie);
		web_view.loadUrl(url, map);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_right:
			Intent intent = new Intent();
			// RESULT_CANCELED is the same code a plain back press yields, so callers cannot
			// tell the two apart by result code alone.
			setResult(RESULT_CANCELED, intent);
			finish();
			break;

		default:
			break;
		}

	}

}
