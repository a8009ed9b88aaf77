/*
 * Carries one flat record of order and teacher fields as public strings, each also reachable
 * through a getter/setter pair that reads or writes the same field with no checks. Unlike the
 * response wrappers it has no status or msg. Its toString builds a one-line dump for logging.
 */
package com.melvebex.quanyoujiajiao.bean.student;

import com.melvebex.quanyoujiajiao.bean.BaseBean;

/**
 * No serialVersionUID is declared here, so the serialization runtime computes a default from the
 * class shape; adding or removing a field changes it, and older serialized copies then fail to
 * load.
 */
public class PayResultBean extends BaseBean{
	
	/**
	 * Every field starts null, so callers must check a field before dereferencing or parsing it.
	 */
	public String teach_id;
	public String sn;
	public String teacher_id;
	public String grade_name;
	public String course_name;
	public String birthday;
	public String teach_date;
	public String teach_time;
	public String how_long;
	public String teach_addr;
	/**
	 * amount is kept as text, so parse it (for example to BigDecimal) before comparing or
	 * totalling; plain string comparison would put "100" before "20".
	 */
	public String amount;
	public String teach_count;
	public String user_name;
	public String mobile;
	public String sex;
	public String avatar;
	public String college;
	public String teach_status;
	/**
	 * user_star and avg_star are strings, so a rating like "4.5" needs parsing before any
	 * arithmetic.
	 */
	public String user_star;
	public String avg_star;
	/**
	 * teach_total_time is a string, and this class does not fix its unit.
	 */
	public String teach_total_time;
	public String have_belongs;
	/**
	 * stu_age is a string as well, so compare it numerically only after parsing.
	 */
	public String stu_age;
	
	
	
	public String getTeach_id() {
		return teach_id;
	}
	public void setTeach_id(String teach_id) {
		this.teach_id = teach_id;
	}
	public String getSn() {
		return sn;
	}
	public void setSn(String sn) {
		this.sn = sn;
	}
	public String getTeacher_id() {
		return teacher_id;
	}
	public void setTeacher_id(String teacher_id) {
		this.teacher_id = teacher_id;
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
	public String getBirthday() {
		return birthday;
	}
	public void setBirthday(String birthday) {
		this.birthday = birthday;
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
	public String getTeach_addr() {
		return teach_addr;
	}
	public void setTeach_addr(String teach_addr) {
		this.teach_addr = teach_addr;
	}
	public String getAmount() {
		return amount;
	}
	/**
	 * Setters store the given reference as is; passing null clears the field.
	 */
	public void setAmount(String amount) {
		this.amount = amount;
	}
	public String getTeach_count() {
		return teach_count;
	}
	public void setTeach_count(String teach_count) {
		this.teach_count = teach_count;
	}
	public String getUser_name() {
		return user_name;
	}
	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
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
	public String getCollege() {
		return college;
	}
	public void setCollege(String college) {
		this.college = college;
	}
	public String getTeach_status() {
		return teach_status;
	}
	public void setTeach_status(String teach_status) {
		this.teach_status = teach_status;
	}
	public String getUser_star() {
		return user_star;
	}
	public void setUser_star(String user_star) {
		this.user_star = user_star;
	}
	public String getAvg_star() {
		return avg_star;
	}
	public void setAvg_star(String avg_star) {
		this.avg_star = avg_star;
	}
	public String getTeach_total_time() {
		return teach_total_time;
	}
	public void setTeach_total_time(String teach_total_time) {
		this.teach_total_time = teach_total_time;
	}
	
	public String getHave_belongs() {
		return have_belongs;
	}
	public void setHave_belongs(String have_belongs) {
		this.have_belongs = have_belongs;
	}
	public String getStu_age() {
		return stu_age;
	}
	public void setStu_age(String stu_age) {
		this.stu_age = stu_age;
	}
	/**
	 * String concatenation writes null fields as the text null, so an empty bean prints each field
	 * as =null.
	 */
	@Override
	public String toString() {
		return "PayResultBean [teach_id=" + teach_id + ", sn=" + sn
				+ ", teacher_id=" + teacher_id + ", grade_name=" + grade_name
				+ ", course_name=" + course_name + ", birthday=" + birthday
				+ ", teach_date=" + teach_date + ", teach_time=" + teach_time
				+ ", how_long=" + how_long + ", teach_addr=" + teach_addr
				+ ", amount=" + amount + ", teach_count=" + teach_count
				+ ", user_name=" + user_name + ", mobile=" + mobile + ", sex="
				+ sex + ", avatar=" + avatar + ", college=" + college
				+ ", teach_status=" + teach_status + ", user_star=" + user_star
				+ ", avg_star=" + avg_star + ", teach_total_time="
				+ teach_total_time
				+ ", stu_age=" + stu_age + "]";
	}
	
	
}
