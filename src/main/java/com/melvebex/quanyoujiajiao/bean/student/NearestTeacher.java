/*
 * Holds nearby teachers: status, msg and a list of Data entries with each teacher's id, name,
 * college, rating, teaching time, avatar, sex and position, all as Strings. Data has setters for
 * most profile fields, so entries can be filled in by code as well as read.
 */
package com.melvebex.quanyoujiajiao.bean.student;

import com.melvebex.quanyoujiajiao.bean.BaseBean;

import java.util.ArrayList;

/**
 * 附近的老师
 */
public class NearestTeacher extends BaseBean {

	private static final long serialVersionUID = 1L;

	public String status;
	/** "1": 有新的邀约回复 */
	public String msg;
	public ArrayList<Data> data;

	public ArrayList<Data> getData() {
		return data;
	}

	/**
	 * A fresh, empty Data belonging to this NearestTeacher.
	 */
	public Data getInstance() {
		return new Data();
	}

	/**
	 * Non-static inner class: code outside this file needs an enclosing NearestTeacher to create
	 * one, which getInstance supplies.
	 */
	public class Data extends BaseBean {
		private static final long serialVersionUID = 1L;

		public String user_id;
		public String user_name;
		public String college;
		public String avg_star;
		public String teach_time;
		public String avatar;
		public String sex;
		/**
		 * lat and lng have neither getter nor setter; they are read and written as public fields.
		 */
		public String lat;
		public String lng;

		public String getUser_id() {
			return user_id;
		}

		public void setUser_id(String user_id) {
			this.user_id = user_id;
		}

		public String getUser_name() {
			return user_name;
		}

		public void setUser_name(String user_name) {
			this.user_name = user_name;
		}

		public void setCollege(String college) {
			this.college = college;
		}

		public void setAvg_star(String avg_star) {
			this.avg_star = avg_star;
		}

		public void setTeach_time(String teach_time) {
			this.teach_time = teach_time;
		}

		public void setAvatar(String avatar) {
			this.avatar = avatar;
		}

		public void setSex(String sex) {
			this.sex = sex;
		}
	}
}
