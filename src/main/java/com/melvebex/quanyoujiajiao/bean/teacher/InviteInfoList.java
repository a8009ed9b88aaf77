/*
 * Gson target for the invitation list that MainFragment pages through: status, msg and a list of
 * Data rows. MainFragment.updateUi finds rows by matching teach_id, so that field identifies an
 * invitation.
 */
package com.melvebex.quanyoujiajiao.bean.teacher;

import com.melvebex.quanyoujiajiao.bean.BaseBean;

import java.util.ArrayList;

public class InviteInfoList extends BaseBean {

	private static final long serialVersionUID = 1L;

	public String status;
	public String msg;
	public ArrayList<Data> data;

	public class Data extends BaseBean {
		private static final long serialVersionUID = 1L;

		public String teach_id;
		public String teach_date;
		public String teach_time;
		public String grade_name;
		public String course_name;
		public String how_long;
		public String amount;
		public String birthday;
		public String avatar;
		public String sex;
		public String user_name;
		public String stu_age;
	}

}
