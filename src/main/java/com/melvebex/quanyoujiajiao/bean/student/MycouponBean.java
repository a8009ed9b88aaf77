/*
 * Holds the student's coupons: status, msg and a list of CouponBean entries with id, name, face
 * value, count and expiry, all as Strings.
 */
package com.melvebex.quanyoujiajiao.bean.student;

import com.melvebex.quanyoujiajiao.bean.BaseBean;

import java.util.ArrayList;

/**
 * 我的优惠券
 */
public class MycouponBean extends BaseBean {

	private static final long serialVersionUID = 1L;

	public String status;
	public String msg;
	public ArrayList<CouponBean> data;

	public class CouponBean extends BaseBean {
		private static final long serialVersionUID = 1L;

		public String id;
		public String name;
		/** 元 */
		public String par_value;
		public String count;
		/** "yyyy-MM-dd" */
		public String expire;
		/** 本地的选中状态, 不来自服务器 */
		public boolean state;

		public String getId() {
			return id;
		}

		public String getName() {
			return name;
		}

		public String getPar_value() {
			return par_value;
		}

		public String getCount() {
			return count;
		}

		public boolean isState() {
			return state;
		}

		/**
		 * The only setter in the file; state stays false until this is called, so a list can
		 * toggle a coupon in place.
		 */
		public void setState(boolean state) {
			this.state = state;
		}
	}
}
