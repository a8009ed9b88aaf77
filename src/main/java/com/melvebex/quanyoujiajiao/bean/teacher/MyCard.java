/*
 * Reply holding status, msg and a list of card rows. Each row has id, user_id, card_no, bank and
 * an is_default flag kept as a string.
 */
package com.melvebex.quanyoujiajiao.bean.teacher;

import com.melvebex.quanyoujiajiao.bean.BaseBean;

import java.util.ArrayList;

public class MyCard extends BaseBean {
	private static final long serialVersionUID = 1L;

	public String status;
	public String msg;
	public ArrayList<Data> data;

	public class Data extends BaseBean {
		private static final long serialVersionUID = 1L;

		public String id;
		public String user_id;
		public String card_no;
		public String bank;
		public String is_default;
	}

}
