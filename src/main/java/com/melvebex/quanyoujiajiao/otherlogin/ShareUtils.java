/*
 * Sends the app's download page to QQ, Qzone, WeChat moments or a WeChat chat, using the Tencent
 * and WeChat SDK objects given to the constructor. Each share method builds its request on the
 * calling thread from the shared title, description and logo fields, then hands only the final SDK
 * call to MyThreadPoolManager's pool. For QQ and Qzone, BaseUiListener adds a coupon when the SDK
 * reports a non-empty result and shows a failure dialog for an empty one. The WeChat shares pass
 * no listener here.
 */
package com.melvebex.quanyoujiajiao.otherlogin;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;

import com.melvebex.quanyoujiajiao.R;
import com.melvebex.quanyoujiajiao.manager.MyThreadPoolManager;
import com.melvebex.quanyoujiajiao.utils.AddCouponUtils;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONObject;

public class ShareUtils {
	private Tencent mTencent;
	private Activity activity;
	private IWXAPI api;
	/**
	 * Shared text for all four targets: QQ and Qzone receive it as title and summary, WeChat as
	 * msg.title and msg.description.
	 */
	private String title = "我在“全优家教”等你";
	private String des = "下载“全优家教”，线上找家教更高效，更方便，帮你找到最适合孩子的老师，现在下载还有优惠相送哟!";
	/**
	 * Logo address, used as the QQ imageUrl and as the only entry of the Qzone image list; WeChat
	 * instead gets a thumbnail from the launcher icon.
	 */
	private String path = "https://tutor-api.example/assets/images/logo.png";

	/**
	 * Stores the objects without checks; they are used later inside tasks running on pool threads.
	 */
	public ShareUtils(Activity activity, IWXAPI api, Tencent mTencent) {
		this.activity = activity;
		this.api = api;
		this.mTencent = mTencent;
	}

	public void shareToQ() {
		final Bundle params = new Bundle();
		params.putInt("req_type", 1);
		params.putString("title", title);
		Bitmap bmp = BitmapFactory.decodeResource(activity.getResources(), R.drawable.ic_launcher);

		params.putString("summary", des);
		params.putString("targetUrl", "https://tutor-api.example/resource?f=get_download");
		params.putString("imageUrl", path);
		params.putString("appName", "全优家教");
		// 隐藏分享到QQ空间的选项
		params.putInt("cflag", 2);
		// Only the SDK call runs on the pool; params is final so the task can capture it, and
		// nothing changes it after this point.
		MyThreadPoolManager.getInstance().execute(new Runnable() {

			@Override
			public void run() {
				mTencent.shareToQQ(activity, params, new BaseUiListener());
			}
		});
	}

	public void shareToQzone() {
		final Bundle params = new Bundle();
		ArrayList<String> list = new ArrayList<String>();
		list.add(path);
		params.putInt("req_type", 1);
		params.putString("title", title);
		params.putString("summary", des);
		params.putString("targetUrl", "https://tutor-api.example/resource?f=get_download");
		// Qzone takes imageUrl as a list, here holding just the logo, whereas shareToQ passes a
		// single string.
		params.putStringArrayList("imageUrl", list);
		MyThreadPoolManager.getInstance().execute(new Runnable() {

			@Override
			public void run() {
				mTencent.shareToQzone(activity, params, new BaseUiListener());
			}
		});
	}

	public void shareToWechatLine() {
		 String url = "https://tutor-api.example/resource?f=get_download";
		 final WXWebpageObject webpage = new WXWebpageObject();
		 webpage.webpageUrl = url;
		 final WXMediaMessage msg = new WXMediaMessage(webpage);
		 msg.title = title;
		 msg.description = des;
		 Bitmap thumb = BitmapFactory.decodeResource(activity.getResources(), R.drawable.ic_launcher);
		 // The message is fully built, thumbnail bytes included, before the task is queued.
		 msg.thumbData = Util.bmpToByteArray(thumb, true);
		 final SendMessageToWX.Req req = new SendMessageToWX.Req();
		 req.transaction = buildTransaction("webpage");
		 req.message = msg;
		 // The timeline scene is the only thing separating this method from shareToWechatSession.
		 req.scene = SendMessageToWX.Req.WXSceneTimeline;
		 MyThreadPoolManager.getInstance().execute(new Runnable() {
		
		 @Override
		 public void run() {
		 api.sendReq(req);
		
		 }
		 });

	}

	public void shareToWechatSession() {
		 String url = "https://tutor-api.example/resource?f=get_download";
		 final WXWebpageObject webpage = new WXWebpageObject();
		 webpage.webpageUrl = url;
		 final WXMediaMessage msg = new WXMediaMessage(webpage);
		 msg.title = title;
		 msg.description = des;
		 Bitmap thumb = BitmapFactory.decodeResource(activity.getResources(), R.drawable.ic_launcher);
		 msg.thumbData = Util.bmpToByteArray(thumb, true);
		 final SendMessageToWX.Req req = new SendMessageToWX.Req();
		 req.transaction = buildTransaction("webpage");
		 req.message = msg;
		 req.scene = SendMessageToWX.Req.WXSceneSession;
		 MyThreadPoolManager.getInstance().execute(new Runnable() {

		 @Override
		 public void run() {
			 api.sendReq(req);

		 }
		 });

	}

	/**
	 * Request id made from the type and the current millisecond count, such as webpage followed by
	 * those digits; a null type leaves only the digits, and two calls in the same millisecond get
	 * equal ids.
	 */
	private String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}

	/**
	 * Only onComplete acts; onError and onCancel are empty, so a failed or cancelled share shows
	 * nothing.
	 */
	private class BaseUiListener implements IUiListener {

		@Override
		public void onComplete(Object response) {
            if (null == response) {
            	showResultDialog(activity, "返回为空", "失败");
                return;
            }
            // Assumes the SDK reports a JSONObject; any other type makes this cast throw.
            JSONObject jsonResponse = (JSONObject) response;
            if (null != jsonResponse && jsonResponse.length() == 0) {
            	showResultDialog(activity, "返回为空", "失败");
                return;
            }
            // 分享成功后赠送优惠券，两个月后到期
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
			Calendar c = Calendar.getInstance();
			// Calendar.add clamps to the end of a shorter month, so a share on the 31st of
			// December gets an expiry on the last day of February.
			c.add(Calendar.MONTH, 2);
            String date =  df.format(c.getTime());
            // Runs for every non-empty response, so each repeated share calls addCoupon again,
            // before doComplete.
            AddCouponUtils.addCoupon(activity, "5元优惠券", "5", "1", date);
			doComplete((JSONObject) response);
		}

		/**
		 * Empty hook that receives the whole response after the coupon step.
		 */
		protected void doComplete(JSONObject values) {

		}

		@Override
		public void onError(UiError e) {

		}

		@Override
		public void onCancel() {

		}
	}

	/**
	 * Does nothing for a null msg; otherwise each comma becomes a line break, so a,b shows as two
	 * lines, logged under tag Util, in a dialog with one dismiss button.
	 */
	public static final void showResultDialog(Context context, String msg, String title) {
		if (msg != null) {
			final String rmsg = msg.replace(",", "\n");
			Log.d("Util", rmsg);
			new AlertDialog.Builder(context).setTitle(title).setMessage(rmsg).setNegativeButton("知道了", null).create()
					.show();
		}
	}
}
