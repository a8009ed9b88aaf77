/*
 * Holds status, msg and a list of teacher Data entries, plus one extra Data created on demand by
 * getInstance and kept in the public instanse field. Each Data stores profile values as public
 * strings that can also be read and written through matching getter/setter pairs. Both levels have
 * a toString that gives a one-line dump for logging.
 */
package com.melvebex.quanyoujiajiao.bean.student;

import com.melvebex.quanyoujiajiao.bean.BaseBean;

import java.util.ArrayList;

/**
 * 已选老师信息
 */
public class AddedTeacher extends BaseBean  {

	private static final long serialVersionUID = 1L;
	
	public String status;
	public String msg;
	public ArrayList<Data> data;
	/**
	 * Data is a non-static inner class, so it can only be built through an AddedTeacher instance
	 * and holds a reference to it; serializing a Data therefore also writes the enclosing
	 * AddedTeacher.
	 */
	public class Data extends BaseBean{
		/**
		 * With this id fixed, adding fields does not by itself make earlier serialized copies
		 * unreadable, as a computed default id would.
		 */
		private static final long serialVersionUID = 1L;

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
		 * Coordinates are stored as strings; parse them before any distance or map arithmetic.
		 */
		public String lat;
		public String lng;
		public String user_type;
		/**
		 * is_work, is_search, is_show_name and is_in_cart are flag strings, not booleans, so
		 * compare their text rather than testing truth.
		 */
		public String is_work;
		public String is_search;
		public String is_show_name;
		public String user_status;
		public String create_at;
		
		public String teach_time;
		public String avg_star;
		public String is_in_cart;
		public String major;
		public String getUser_id() {
			return user_id;
		}
		/**
		 * Getters and setters read and write the public fields directly with no checks, so both
		 * access paths see the same value and null is accepted.
		 */
		public void setUser_id(String user_id) {
			this.user_id = user_id;
		}
		public String getLogin_name() {
			return login_name;
		}
		public void setLogin_name(String login_name) {
			this.login_name = login_name;
		}
		public String getMobile() {
			return mobile;
		}
		public void setMobile(String mobile) {
			this.mobile = mobile;
		}
		public String getUser_name() {
			return user_name;
		}
		public void setUser_name(String user_name) {
			this.user_name = user_name;
		}
		public String getBirthday() {
			return birthday;
		}
		public void setBirthday(String birthday) {
			this.birthday = birthday;
		}
		public String getSex() {
			return sex;
		}
		public void setSex(String sex) {
			this.sex = sex;
		}
		public String getAvatar() {
			return avatar;
		}
		public void setAvatar(String avatar) {
			this.avatar = avatar;
		}
		public String getGrade_ids() {
			return grade_ids;
		}
		public void setGrade_ids(String grade_ids) {
			this.grade_ids = grade_ids;
		}
		public String getCourse_ids() {
			return course_ids;
		}
		public void setCourse_ids(String course_ids) {
			this.course_ids = course_ids;
		}
		public String getMotto() {
			return motto;
		}
		public void setMotto(String motto) {
			this.motto = motto;
		}
		public String getCollege() {
			return college;
		}
		public void setCollege(String college) {
			this.college = college;
		}
		public String getAddress() {
			return address;
		}
		public void setAddress(String address) {
			this.address = address;
		}
		public String getDetail_addr() {
			return detail_addr;
		}
		public void setDetail_addr(String detail_addr) {
			this.detail_addr = detail_addr;
		}
		public String getLat() {
			return lat;
		}
		public void setLat(String lat) {
			this.lat = lat;
		}
		public String getLng() {
			return lng;
		}
		public void setLng(String lng) {
			this.lng = lng;
		}
		public String getUser_type() {
			return user_type;
		}
		public void setUser_type(String user_type) {
			this.user_type = user_type;
		}
		public String getIs_work() {
			return is_work;
		}
		public void setIs_work(String is_work) {
			this.is_work = is_work;
		}
		public String getIs_search() {
			return is_search;
		}
		public void setIs_search(String is_search) {
			this.is_search = is_search;
		}
		public String getIs_show_name() {
			return is_show_name;
		}
		public void setIs_show_name(String is_show_name) {
			this.is_show_name = is_show_name;
		}
		public String getUser_status() {
			return user_status;
		}
		public void setUser_status(String user_status) {
			this.user_status = user_status;
		}
		public String getCreate_at() {
			return create_at;
		}
		public void setCreate_at(String create_at) {
			this.create_at = create_at;
		}
		public String getTeach_time() {
			return teach_time;
		}
		public void setTeach_time(String teach_time) {
			this.teach_time = teach_time;
		}
		public String getAvg_star() {
			return avg_star;
		}
		public void setAvg_star(String avg_star) {
			this.avg_star = avg_star;
		}
		public String getIs_in_cart() {
			return is_in_cart;
		}
		public void setIs_in_cart(String is_in_cart) {
			this.is_in_cart = is_in_cart;
		}
		public String getMajor() {
			return major;
		}
		public void setMajor(String major) {
			this.major = major;
		}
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
					+ avg_star + ",major"+major
					+ "]";
		}
		
		
	}
	
	/**
	 * Embeds the data list through ArrayList.toString, which calls each Data's toString in turn.
	 */
	@Override
	public String toString() {
		return "TeacherList [status=" + status + ", msg=" + msg + ", data="+ data + "]";	
	}
	/**
	 * getInstance fills this field lazily, but it is also public, so a value assigned here is what
	 * getInstance then returns.
	 */
	public Data instanse;
	/**
	 * Returns the cached Data, creating it on the first call with this AddedTeacher as its
	 * enclosing instance; the created object is not added to the data list, so code walking that
	 * list never sees it.
	 */
	public Data getInstance(){
		// The null check makes later calls return the same object until instanse is set back to
		// null.
		if(instanse==null)
			instanse=new Data();
		return instanse;
	}
	
}
