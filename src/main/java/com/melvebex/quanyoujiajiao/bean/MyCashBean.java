/*
 * Maps the balance reply: status and msg, then data with the balance as a string and the bound
 * bank card's bank name and card number.
 */
package com.melvebex.quanyoujiajiao.bean;

/**
 * 我的余额和绑定的银行卡
 */
public class MyCashBean extends BaseBean {

	private static final long serialVersionUID = 1L;

	public String status;
	public String msg;
	public Data data;

	public Data getData() {
		return data;
	}

	public class Data extends BaseBean {
		private static final long serialVersionUID = 1L;

		public String money;
		/**
		 * Holds the bound card's bank and number.
		 */
		public BankinfoBean bankinfo;

		public String getMoney() {
			return money;
		}

		public BankinfoBean getBankinfo() {
			return bankinfo;
		}
	}

	public class BankinfoBean extends BaseBean {
		private static final long serialVersionUID = 1L;

		public String bank;
		public String card_no;

		public String getBank() {
			return bank;
		}

		public String getCard_no() {
			return card_no;
		}
	}
}
