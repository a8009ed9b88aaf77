/*
 * Shows a share screen that sends the app's download page to a WeChat chat and handles the replies
 * from the WeChat SDK. init restores a QQ session from the "savemsg" preferences. It then creates
 * the WeChat API and passes the launching intent to handleIntent, so this activity receives the
 * callbacks; onNewIntent does the same for later intents. A tap on the fl_pengYou frame checks
 * that WeChat is installed, sets "WXE" in prefs and sends a webpage message from a pool thread.
 * The outcome arrives in onResp.
 */
package com.melvebex.quanyoujiajiao.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.FrameLayout;

import com.melvebex.quanyoujiajiao.R;
import com.melvebex.quanyoujiajiao.global.App;
import com.melvebex.quanyoujiajiao.manager.MyThreadPoolManager;
import com.melvebex.quanyoujiajiao.otherlogin.Util;
import com.melvebex.quanyoujiajiao.utils.PrefUtils;
import com.melvebex.quanyoujiajiao.utils.UiUtils;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler,View.OnClickListener {

	private IWXAPI api;
	private FrameLayout fl_pengYou;
	private FrameLayout fl_pengYouQuan;
	private FrameLayout fl_haoYou;
	private FrameLayout fl_kongJian;
	private String title = "我在“全优家教”等你";
	private String des = "下载“全优家教”，线上找家教更高效，更方便，帮你找到最适合孩子的老师，现在下载还有优惠相送哟!";
	private String path="https://tutor.example/assets/images/logo.png";
	private Tencent mTencent;
	/**
	 * Passed to setAccessToken as a count of seconds held in a string. init overwrites it only
	 * when a stored expiry exists.
	 */
	private String expire = "-1";
	@Override
	public void actrueLoadData() {
		this.getDataSuccess();
	}

	@Override
	public View actrueCreateSuccessView() {
		return UiUtils.inflateView(R.layout.activity_wxentry);
	}

	@Override
	public void init() {
		initView();
		initOnclickListener();
		// The Tencent instance is built once per activity object and given the openid, token and
		// expiry saved under "savemsg".
		if (mTencent == null) {

			mTencent = Tencent.createInstance(App.QQAPPID, this);
			SharedPreferences sP = getSharedPreferences("savemsg", MODE_PRIVATE);
			String openid = sP.getString("openid", "");
			String token = sP.getString("token", " ");
			String expires = sP.getString("expires", "-1");

			// "-1" is the default stored when no expiry was saved, so the remaining lifetime is
			// computed only for a real value; else expire stays "-1", a session already over.
			// Example: saved 1700000060000, now 1700000000000 gives expire "60", the seconds that
			// setAccessToken takes. A non-numeric stored value makes parseLong throw
			// NumberFormatException.
			if (!expires.equals("-1")) {
				long now = System.currentTimeMillis();
				long expiresAt = Long.parseLong(expires);
				long seconds = (expiresAt - now) / 1000;
				expire = seconds + "";
			}

			mTencent.setAccessToken(token, expire);

			mTencent.setOpenId(openid);

		}
		// createWXAPI and registerApp take the same app id. handleIntent sends a WeChat callback
		// intent to onReq or onResp of this handler, so it runs at launch as well as in
		// onNewIntent.
		api = WXAPIFactory.createWXAPI(this, "WECHAT_APP_ID_PLACEHOLDER");
		api.handleIntent(getIntent(), this);
		System.out.println("进入wxentryactivity界面");
		api.registerApp("WECHAT_APP_ID_PLACEHOLDER");

	}

	private void initView() {
		fl_pengYou = (FrameLayout) findViewById(R.id.fl_pengYou);
		fl_pengYouQuan = (FrameLayout) findViewById(R.id.fl_pengYouQuan);
		fl_haoYou = (FrameLayout) findViewById(R.id.fl_haoYou);
		fl_kongJian = (FrameLayout) findViewById(R.id.fl_kongJian);
	}

	private void initOnclickListener() {
		fl_pengYou.setOnClickListener(this);
		fl_pengYouQuan.setOnClickListener(this);
		fl_haoYou.setOnClickListener(this);
		fl_kongJian.setOnClickListener(this);
	}

	public void shareToWechatSession() {

		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = "https://tutor.example/resource?f=get_download";

		final WXMediaMessage msg = new WXMediaMessage(webpage);

		msg.title = title;
		msg.description = des;

		Bitmap thumb = BitmapFactory.decodeResource(getResources(),
				R.drawable.ic_launcher);

		// The thumbnail carries the launcher icon, converted to bytes by Util.
		msg.thumbData = Util.bmpToByteArray(thumb, true);

		final SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("webpage");
		req.message = msg;
		// WXSceneSession sends the page to a single chat, not to the moments feed.
		req.scene = SendMessageToWX.Req.WXSceneSession;
		// sendReq runs on a pool thread, so the click returns at once. req is final so the
		// Runnable can capture it.
		MyThreadPoolManager.getInstance().execute(new Runnable() {
			
			@Override
			public void run() {
				System.out.println("发送分享请求");
				api.sendReq(req);	
			}
		});
	}

	/**
	 * Gives a unique transaction tag from the type and the clock. For example, "webpage" at
	 * 1700000000000 ms gives "webpage1700000000000", and a null type gives just "1700000000000".
	 */
	private String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}

	@Override
	public void onClick(View v) {
		// Only the fl_pengYou frame starts a share. Clicks on the other three registered frames
		// reach default and do nothing.
		switch (v.getId()) {
		case R.id.fl_pengYou:// 点击微信外部分享到朋友
			if (api.isWXAppInstalled()) {
				PrefUtils.putBoolean(this, "WXE", true);
				System.out.println("即将进入微信分享");
				shareToWechatSession();
			} else {
				UiUtils.showToast("请下载微信客户端后再分享");
			}
			break;

		default:
			break;
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes later getIntent calls return this intent rather than the one that first
		// launched the activity.
		setIntent(intent);
		System.out.println("进入onNewIntent");
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
		UiUtils.showToast("微信分享发送请求");

	}

	@Override
	public void onResp(BaseResp resp) {
		UiUtils.showToast("进入分享朋友圈分享回调");
		System.out.println("进入分享朋友圈分享回调");
		// Every reply shows the toast above. Only ERR_OK adds a success toast; the other codes are
		// just printed.
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			System.out.println("分享失败");
			break;
		case BaseResp.ErrCode.ERR_OK:
			System.out.println("回调成功");
			UiUtils.showToast("回调成功");
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			System.out.println("分享取消");
			break;
		default:
			System.out.println("不知道失败原因");
			break;
		}
	}

}
