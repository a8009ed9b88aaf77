/*
 * Flat holder for one lesson's detail: the lesson itself (grade, course, date, time, duration,
 * amount, address, sn), the assigned teacher's profile (id, name, sex, avatar, rating, college,
 * total teaching time) and the lesson's state in is_del and teach_count. Unlike the other student
 * beans here it has no status/msg wrapper. All fields are Strings with a matching getter, except
 * how_long and amount, which are read as public fields.
 */
package com.melvebex.quanyoujiajiao.bean.student;

import com.melvebex.quanyoujiajiao.bean.BaseBean;

/**
 * 课程详情 (get_my_teach_detail 返回的 data)
 */
public class MyClassDetialBean extends BaseBean {

	private static final long serialVersionUID = 1L;

	public String grade_name;
	public String course_name;
	public String teach_date;
	/** "HH:mm..." */
	public String teach_time;
	/** 小时数 */
	public String how_long;
	/** cents */
	public String amount;
	public String teacher_id;
	public String sn;
	public String teach_addr;
	public String avatar;
	public String avg_star;
	public String teach_total_time;
	public String college;
	public String sex;
	public String user_name;
	/** "2" 待处理, "3" 已取消 */
	public String is_del;
	public String teach_count;

	public String getGrade_name() {
		return grade_name;
	}

	public String getCourse_name() {
		return course_name;
	}

	public String getTeach_date() {
		return teach_date;
	}

	public String getTeach_time() {
		return teach_time;
	}

	public String getTeacher_id() {
		return teacher_id;
	}

	public String getSn() {
		return sn;
	}

	public String getTeach_addr() {
		return teach_addr;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getAvg_star() {
		return avg_star;
	}

	public String getTeach_total_time() {
		return teach_total_time;
	}

	public String getCollege() {
		return college;
	}

	public String getSex() {
		return sex;
	}

	public String getUser_name() {
		return user_name;
	}

	public String getIs_del() {
		return is_del;
	}

	public String getTeach_count() {
		return teach_count;
	}
}
