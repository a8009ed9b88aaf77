/*
 * Holds an invitation-detail response: a status and msg pair plus one Data object describing the
 * lesson (grade, course, date, time, duration, amount, address) and a list of TeacherINfo entries
 * for the teachers involved. Every value, numeric ones included, is kept as a String. TeacherINfo
 * has getters only for the name and total teaching time, so its other public fields are read
 * directly.
 */
package com.melvebex.quanyoujiajiao.bean.student;

import com.melvebex.quanyoujiajiao.bean.BaseBean;

import java.util.ArrayList;

/**
 * 邀约详情
 */
public class InvationDetialInfo extends BaseBean {

	private static final long serialVersionUID = 1L;

	public String status;
	public String msg;
	public Data data;

	/**
	 * Data and TeacherINfo are inner, non-static classes, so each instance belongs to an enclosing
	 * InvationDetialInfo.
	 */
	public class Data extends BaseBean {
		private static final long serialVersionUID = 1L;

		public String sn;
		public String grade_name;
		public String teach_date;
		/** e.g. "2小时" */
		public String how_long;
		public String course_name;
		/** cents */
		public String amount;
		public String teach_addr;
		/** "HH:mm..." */
		public String teach_time;
		/**
		 * Null until set; getTeacher_list returns this same list object.
		 */
		public ArrayList<TeacherINfo> teacher_list;

		public String getSn() {
			return sn;
		}

		public String getGrade_name() {
			return grade_name;
		}

		public String getTeach_date() {
			return teach_date;
		}

		public String getHow_long() {
			return how_long;
		}

		public String getCourse_name() {
			return course_name;
		}

		public String getAmount() {
			return amount;
		}

		public String getTeach_addr() {
			return teach_addr;
		}

		public String getTeach_time() {
			return teach_time;
		}

		public ArrayList<TeacherINfo> getTeacher_list() {
			return teacher_list;
		}
	}

	public class TeacherINfo extends BaseBean {
		private static final long serialVersionUID = 1L;

		public String user_id;
		public String user_name;
		public String sex;
		public String avg_star;
		public String avatar;
		public String college;
		public String teach_total_time;

		public String getUser_name() {
			return user_name;
		}

		public String getTeach_total_time() {
			return teach_total_time;
		}
	}
}
