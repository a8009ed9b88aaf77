/*
 * Maps a withdrawal-history reply: string status and msg, then data holding the list of withdrawal
 * records with amount, bank and creation time.
 */
package com.melvebex.quanyoujiajiao.bean;

import java.util.ArrayList;

/**
 * 提现明细
 */
public class CashedDetialBean extends BaseBean {

	private static final long serialVersionUID = 1L;

	/**
	 * Reply-level status is a string, unlike the integer status of each record.
	 */
	public String status;
	public String msg;
	public Data data;

	public Data getData() {
		return data;
	}

	public class Data extends BaseBean {
		private static final long serialVersionUID = 1L;

		public ArrayList<CashBean> list;
	}

	public class CashBean extends BaseBean {
		private static final long serialVersionUID = 1L;

		/** 1 未处理, 2 提现成功 */
		public int status;
		public String money;
		public String bankname;
		/**
		 * bankname has no getter and is read as a public field.
		 */
		public String bank;
		/** epoch seconds */
		public String ctime;

		public int getStatus() {
			return status;
		}

		public String getMoney() {
			return money;
		}

		public String getBank() {
			return bank;
		}

		public String getCtime() {
			return ctime;
		}
	}
}
