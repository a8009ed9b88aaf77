/*
 * Holds the student's saved teachers: status, msg and a list of PackageTeacher entries with id,
 * name, sex, rating, avatar, college, motto and teaching time.
 */
package com.melvebex.quanyoujiajiao.bean.student;

import com.melvebex.quanyoujiajiao.bean.BaseBean;

import java.util.ArrayList;

/**
 * 我的口袋老师
 */
public class PackageTeacherBean extends BaseBean {

	private static final long serialVersionUID = 1L;

	public String status;
	public String msg;
	public ArrayList<PackageTeacher> data;

	public class PackageTeacher extends BaseBean {
		private static final long serialVersionUID = 1L;

		/**
		 * teacher_id, sex and avatar have no getter and are read as public fields.
		 */
		public String teacher_id;
		public String user_name;
		public String sex;
		public String avg_star;
		public String avatar;
		public String college;
		public String motto;
		public String teach_time;

		public String getUser_name() {
			return user_name;
		}

		public String getAvg_star() {
			return avg_star;
		}

		public String getCollege() {
			return college;
		}

		public String getMotto() {
			return motto;
		}

		public String getTeach_time() {
			return teach_time;
		}
	}
}
