/*
 * Reply for one class in detail: status, msg and a single Data object of lesson, student and
 * contact strings. Data.have_belongs nests an AddTime object with its own belongs_id, how_long and
 * amount.
 */
package com.melvebex.quanyoujiajiao.bean.teacher;

import com.melvebex.quanyoujiajiao.bean.BaseBean;

public class LearningClassDetailInfo extends BaseBean {

	private static final long serialVersionUID = 1L;

	public String status;
	public String msg;
	public Data data;

	public class Data extends BaseBean {
		private static final long serialVersionUID = 1L;

		public String sn;
		public String teach_id;
		public String teach_status;
		public String is_belongs_response;
		public String teach_count;
		public String how_long;
		public String teach_addr;
		public String teach_time;
		public String teach_date;
		public String amount;
		public String course_name;
		public String grade_name;
		public String birthday;
		public String avatar;
		public String sex;
		public String user_name;
		public String stu_age;
		public String mobile;
		public AddTime have_belongs;

	}



	/**
	 * AddTime is declared on the outer class, so it is named LearningClassDetailInfo.AddTime, and
	 * an instance needs an enclosing LearningClassDetailInfo.
	 */
	public class AddTime extends BaseBean {
		private static final long serialVersionUID = 1L;

		public String belongs_id;
		public String how_long;
		public String amount;
	}

}
