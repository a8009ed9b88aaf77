/*
 * Maps the class-address list reply: status, msg and a list of addresses, each with an id, address
 * text, detail text and a default flag.
 */
package com.melvebex.quanyoujiajiao.bean.student;

import com.melvebex.quanyoujiajiao.bean.BaseBean;

import java.util.ArrayList;

/**
 * 上课地址列表
 */
public class ClassAddressBean extends BaseBean {

	private static final long serialVersionUID = 1L;

	public String status;
	public String msg;
	/**
	 * The list sits directly under data, with no wrapper object.
	 */
	public ArrayList<ClassAddress> data;

	public ArrayList<ClassAddress> getData() {
		return data;
	}

	public class ClassAddress extends BaseBean {
		private static final long serialVersionUID = 1L;

		public String id;
		public String address;
		public String addr_detail;
		/** 1 默认地址, 0 非默认 */
		public int set_default_at;

		public String getId() {
			return id;
		}

		public String getAddress() {
			return address;
		}

		public String getAddr_detail() {
			return addr_detail;
		}

		/**
		 * Returns the raw int flag; 1 marks the default address.
		 */
		public int getSet_default_at() {
			return set_default_at;
		}
	}
}
