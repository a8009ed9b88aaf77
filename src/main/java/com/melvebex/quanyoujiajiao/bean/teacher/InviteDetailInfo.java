/*
 * Reply holding status, msg and a list of invitation detail rows. Each Data row carries every
 * field of InviteInfoList.Data, plus teach_count, sn, teach_addr and mobile.
 */
package com.melvebex.quanyoujiajiao.bean.teacher;

import com.melvebex.quanyoujiajiao.bean.BaseBean;

import java.util.ArrayList;

public class InviteDetailInfo extends BaseBean {

	private static final long serialVersionUID = 1L;

	public String status;
	public String msg;
	/**
	 * Unlike LearningClassDetailInfo, data here is a list, not a single object.
	 */
	public ArrayList<Data> data;

	public class Data extends BaseBean {
		private static final long serialVersionUID = 1L;

		public String teach_id;
		public String teach_time;
		public String teach_count;
		public String amount;
		public String how_long;
		public String sn;
		public String teach_addr;
		public String teach_date;
		public String user_name;
		public String avatar;
		public String sex;
		public String grade_name;
		public String course_name;
		public String birthday;
		public String mobile;
		public String stu_age;
	}

}
