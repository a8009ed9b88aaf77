// Stand-in for the Alipay wrapper library's payment call (org.lazzy.payjar.alipay), for this app's
// build under Robolectric. There is no Alipay: pay() answers "not paid" by calling the listener's
// aliPayFail() on the main thread (posted, so a listener set right after pay() still gets it).
package org.lazzy.payjar.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class AliPayClient {
	private final Activity activity;
	private final String orderSn;
	private final String subject;
	private final String body;
	private final String amount;
	private volatile I_AliPay.IAliPayLisener listener;

	public AliPayClient(Activity activity, String orderSn, String subject, String body, String amount) {
		this.activity = activity;
		this.orderSn = orderSn;
		this.subject = subject;
		this.body = body;
		this.amount = amount;
	}

	public void setPayLisener(I_AliPay.IAliPayLisener listener) {
		this.listener = listener;
	}

	public void pay() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				I_AliPay.IAliPayLisener l = listener;
				if (l != null) {
					l.aliPayFail();
				}
			}
		});
	}
}
