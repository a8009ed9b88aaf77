/*
 * Holds the order details returned before payment: order number, subject, body and amount, all
 * kept as strings.
 */
package com.melvebex.quanyoujiajiao.bean.student;

import com.melvebex.quanyoujiajiao.bean.BaseBean;

/**
 * 支付宝下单信息 (check_before_pay 返回的 data)
 */
public class AliPayInfoBean extends BaseBean {

	private static final long serialVersionUID = 1L;

	public String order_sn;
	public String subject;
	public String body;
	/**
	 * Kept as the server's string, with no numeric parsing.
	 */
	public String amount;

	public String getOrder_sn() {
		return order_sn;
	}

	public String getSubject() {
		return subject;
	}

	public String getBody() {
		return body;
	}

	public String getAmount() {
		return amount;
	}

	/**
	 * Prints all four fields in one bracketed line.
	 */
	@Override
	public String toString() {
		return "AliPayInfoBean [order_sn=" + order_sn + ", subject=" + subject
				+ ", body=" + body + ", amount=" + amount + "]";
	}
}
