package com.melvebex.quanyoujiajiao.bean;

/**
 * 订单结算信息
 */
public class PayResult extends BaseBean{

	private static final long serialVersionUID = 1L;
	public String status;
	public String msg;
	public CodeObject data;
	/**
	 * timestamp and amount stay strings; parse them before comparing or adding.
	 */
	public class CodeObject extends BaseBean{
		public String tn;
		public String appid;
		public String partnerid;
		public String prepayid;
		public String noncestr;
		public String timestamp;
		public String sign;
		public String amount;
	}
	
}
