/*
 * Reply for a user's own profile: status, msg and one Data object of profile strings, plus lists
 * of photos, grades and courses. Grades and courses appear twice: as the plain strings grade_ids
 * and course_ids, and as lists of row objects. Each Grade row carries its own teach_fee.
 */
package com.melvebex.quanyoujiajiao.bean.teacher;

import com.melvebex.quanyoujiajiao.bean.BaseBean;

import java.util.ArrayList;

public class SelfInfo extends BaseBean {

	private static final long serialVersionUID = 1L;

	public String status;
	public String msg;
	public Data data;

	public class Data extends BaseBean {
		private static final long serialVersionUID = 1L;

		public String course_ids;
		public String login_name;
		public String sex;
		public String user_id;
		public String user_name;
		public String user_star;
		public String user_type;
		public String avatar;
		public String detail_addr;
		public String address;
		public String province;
		public String city;
		public String district;
		/**
		 * Flags such as is_work, is_certificate, is_search and is_show_name are strings, not
		 * booleans.
		 */
		public String is_work;
		public String is_certificate;
		public String teach_age;
		public String birthday;
		public String grade_ids;
		public String college;
		public String major;
		public String remark;
		public String teach_total_time;
		public String is_search;
		public String user_status;
		public String create_at;
		public String is_show_name;
		public String motto;
		public String ntive_place;
		public String default_address;
		public String stu_age;
		public String lng;
		public String lat;
		public String stu_cnt;
		public String mobile;

		/**
		 * Each Picture row is an id plus an img string.
		 */
		public ArrayList<Picture> photo;
		public ArrayList<Grade> grades;
		public ArrayList<Course> courses;
	}

	public class Grade extends BaseBean {
		private static final long serialVersionUID = 1L;

		public String grade_id;
		public String grade_name;
		public String teach_fee;
	}

	public class Course extends BaseBean {
		private static final long serialVersionUID = 1L;

		public String course_id;
		public String course_name;
	}

	/**
	 * Picture is the only row class here with getters and setters. Its fields are also public, so
	 * both styles reach the same values.
	 */
	public class Picture extends BaseBean {
		public String id;
		public String img;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getImg() {
			return img;
		}

		public void setImg(String img) {
			this.img = img;
		}
	}

}
