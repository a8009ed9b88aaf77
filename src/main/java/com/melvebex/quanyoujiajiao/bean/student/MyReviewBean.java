/*
 * Holds the student's reviews: a status/msg pair and a list of MyReviewInfo, each pairing a
 * teacher's profile with the review content and a teach_time; fields without getters are read
 * directly.
 */
package com.melvebex.quanyoujiajiao.bean.student;

import com.melvebex.quanyoujiajiao.bean.BaseBean;

import java.util.ArrayList;

/**
 * 我的评价
 */
public class MyReviewBean extends BaseBean {

	private static final long serialVersionUID = 1L;

	public String status;
	public String msg;
	public ArrayList<MyReviewInfo> data;

	public class MyReviewInfo extends BaseBean {
		private static final long serialVersionUID = 1L;

		public String user_name;
		public String sex;
		public String avg_star;
		public String avatar;
		public String college;
		public String content;
		public String teach_time;

		public String getCollege() {
			return college;
		}

		public String getContent() {
			return content;
		}

		public String getTeach_time() {
			return teach_time;
		}
	}
}
