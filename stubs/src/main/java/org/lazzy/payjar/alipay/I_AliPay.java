// Stand-in for the Alipay wrapper library's callback holder (org.lazzy.payjar.alipay.I_AliPay), for
// this app's build under Robolectric. AliPayClient in this package starts a payment and answers
// through IAliPayLisener.
package org.lazzy.payjar.alipay;

public interface I_AliPay {

	interface IAliPayLisener {
		void aliPaySuccess();

		void aliPayFail();

		void aliPayWait();
	}
}
