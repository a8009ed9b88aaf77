/*
 * Wraps status and msg around a list of teacher Data entries, each a flat set of profile strings
 * with a toString for logging. The list and each field stay null until assigned.
 */
package com.melvebex.quanyoujiajiao.bean.student;

import com.melvebex.quanyoujiajiao.bean.BaseBean;

import java.util.ArrayList;

/**
 * 老师列表信息
 */
public class TeacherList extends BaseBean  {

	private static final long serialVersionUID = 1L;
	
	public String status;
	public String msg;
	public ArrayList<Data> data;
	/**
	 * Data is a non-static inner class, so each instance keeps a reference to its enclosing
	 * TeacherList. It declares no serialVersionUID, so the default one is derived from the class
	 * shape and changes when fields change.
	 */
	public class Data extends BaseBean{

		public String user_id;
		public String login_name;
		public String mobile;
		public String user_name;
		public String birthday;
		public String sex;
		public String avatar;
		public String grade_ids;
		public String course_ids;
		public String motto;
		public String college;
		public String address;
		public String detail_addr;
		/**
		 * Coordinates are strings here; parse them before doing arithmetic.
		 */
		public String lat;
		public String lng;
		public String user_type;
		public String is_work;
		public String is_search;
		public String is_show_name;
		public String user_status;
		public String create_at;
		public String teach_time;
		public String avg_star;
		@Override
		public String toString() {
			return "Data [user_id=" + user_id + ", login_name=" + login_name
					+ ", mobile=" + mobile + ", user_name=" + user_name
					+ ", birthday=" + birthday + ", sex=" + sex + ", avatar="
					+ avatar + ", grade_ids=" + grade_ids + ", course_ids="
					+ course_ids + ", motto=" + motto + ", college=" + college
					+ ", address=" + address + ", detail_addr=" + detail_addr
					+ ", lat=" + lat + ", lng=" + lng + ", user_type="
					+ user_type + ", is_work=" + is_work + ", is_search="
					+ is_search + ", is_show_name=" + is_show_name
					+ ", user_status=" + user_status + ", create_at="
					+ create_at + ", teach_time=" + teach_time + ", avg_star="
					+ avg_star + "]";
		}
		
		
	}
	@Override
	public String toString() {
		return "TeacherList [status=" + status + ", msg=" + msg + ", data="+ data + "]";	
	}
	
}
