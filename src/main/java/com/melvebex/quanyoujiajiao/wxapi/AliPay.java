package com.melvebex.quanyoujiajiao.wxapi;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import org.lazzy.payjar.alipay.AliPayClient;
import org.lazzy.payjar.alipay.I_AliPay;

/**
 * 支付宝支付: the payment starts right after construction (posted to the main thread, so the
 * listener given to setPayLisener is in place) and the result arrives on that listener.
 */
public class AliPay {

	private final AliPayClient client;

	public AliPay(Activity activity, String orderSn, String subject, String body, String amount) {
		client = new AliPayClient(activity, orderSn, subject, body, amount);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				client.pay();
			}
		});
	}

	public void setPayLisener(I_AliPay.IAliPayLisener lisener) {
		client.setPayLisener(lisener);
	}
}
