/*
 * Holds status, msg and a list of ClassInfo entries, each one class record with sn, grade, course,
 * count, date, time, length, teach_id and is_del strings. Each ClassInfo exposes its fields both
 * directly and through plain getter/setter pairs that store whatever they are given, null
 * included.
 */
package com.melvebex.quanyoujiajiao.bean.student;

import com.melvebex.quanyoujiajiao.bean.BaseBean;

import java.util.ArrayList;

/**
 * 我的课程列表信息
 */
public class MyLearningClassBean extends BaseBean  {

	private static final long serialVersionUID = 1L;
	
	public String status;
	public String msg;
	public ArrayList<ClassInfo> data;
	
	 /**
	  * As a non-static inner class, a ClassInfo can only be created through a MyLearningClassBean
	  * instance, and serializing it also writes that enclosing object.
	  */
	 public class ClassInfo extends BaseBean{
		 
		private static final long serialVersionUID = 1L;
		
		public String sn;
		public String grade_name;
		public String course_name;
		/**
		 * teach_count and how_long are strings even when numeric; convert them before doing sums.
		 */
		public String teach_count;
		public String teach_date;
		public String teach_time;
		public String how_long;
		public String teach_id;
		public String is_del;
		public String getSn() {
			return sn;
		}
		public void setSn(String sn) {
			this.sn = sn;
		}
		public String getGrade_name() {
			return grade_name;
		}
		public void setGrade_name(String grade_name) {
			this.grade_name = grade_name;
		}
		public String getCourse_name() {
			return course_name;
		}
		public void setCourse_name(String course_name) {
			this.course_name = course_name;
		}
		public String getTeach_count() {
			return teach_count;
		}
		public void setTeach_count(String teach_count) {
			this.teach_count = teach_count;
		}
		public String getTeach_date() {
			return teach_date;
		}
		public void setTeach_date(String teach_date) {
			this.teach_date = teach_date;
		}
		public String getTeach_time() {
			return teach_time;
		}
		public void setTeach_time(String teach_time) {
			this.teach_time = teach_time;
		}
		public String getHow_long() {
			return how_long;
		}
		public void setHow_long(String how_long) {
			this.how_long = how_long;
		}
		public String getTeach_id() {
			return teach_id;
		}
		public void setTeach_id(String teach_id) {
			this.teach_id = teach_id;
		}
		public String getIs_del() {
			return is_del;
		}
		public void setIs_del(String is_del) {
			this.is_del = is_del;
		}
		@Override
		public String toString() {
			return "ClassInfo [sn=" + sn + ", grade_name=" + grade_name
					+ ", course_name=" + course_name + ", teach_count="
					+ teach_count + ", teach_date=" + teach_date + ", teach_time="
					+ teach_time + ", how_long=" + how_long + ", teach_id="
					+ teach_id + ", is_del=" + is_del + "]";
		} 
		
	}

	/**
	 * The data list is printed through ArrayList.toString, so each ClassInfo appears in its own
	 * bracketed form.
	 */
	@Override
	public String toString() {
		return "MyLearningClassBean [status=" + status + ", msg=" + msg
				+ ", data=" + data + "]";
	}
	 
	 
	
}
