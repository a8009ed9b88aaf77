/*
 * Receives the WeChat payment result, which the SDK's handleIntent delivers to onResp from both
 * onCreate and onNewIntent. onResp opens PayMethodActivity with errCode plus the teach_id and
 * belongs_id statics, then finishes. Those statics must be set before payment starts, because they
 * are the only ids passed on.
 */
package com.melvebex.quanyoujiajiao.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.melvebex.quanyoujiajiao.R;
import com.melvebex.quanyoujiajiao.activity.student.inviteinfo.PayMethodActivity;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信支付回调: hands errCode (0 ok, -1 fail, -2 cancel) back to PayMethodActivity.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	/** 由 PayMethodActivity 在发起支付前设置 */
	public static String teach_id;
	/**
	 * Optional; left out of the result intent when null, whereas teach_id is always put, even when
	 * null.
	 */
	public static String belongs_id;

	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_result);
		api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent in step with the newest result.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		Intent intent = new Intent(this, PayMethodActivity.class);
		intent.putExtra("errCode", resp.errCode);
		intent.putExtra("teach_id", teach_id);
		if (belongs_id != null) {
			intent.putExtra("belongs_id", belongs_id);
		}
		// CLEAR_TOP with SINGLE_TOP reuses an existing PayMethodActivity in the task and delivers
		// the result to its onNewIntent instead of stacking a new copy.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
		finish();
	}
}
