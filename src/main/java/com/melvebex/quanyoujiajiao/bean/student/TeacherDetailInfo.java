/*
 * Holds status, msg and one Data record for a teacher, where Data links to nested types for
 * certificates, comments, courses, grades and photos. Those nested types are inner classes of
 * TeacherDetailInfo rather than of Data, so each needs a TeacherDetailInfo instance to exist. The
 * Comment type is also used by TeacherComment's comment list. Each level has a toString for
 * logging that renders lists through ArrayList.toString.
 */
package com.melvebex.quanyoujiajiao.bean.student;

import com.melvebex.quanyoujiajiao.bean.BaseBean;

import java.util.ArrayList;

/**
 * 教员详情
 */
public class TeacherDetailInfo extends BaseBean {

	private static final long serialVersionUID = 1L;
	
	public String status;
	public String msg;
	public Data data;

	/**
	 * Every scalar here is a string, including counts, stars and coordinates, so numbers must be
	 * parsed before arithmetic; list and object fields stay null when not assigned.
	 */
	public class Data extends BaseBean {
		private static final long serialVersionUID = 1L;

		public String address;
		public String avatar;
		public String avg_star;
		public String birthday;
		public String college;
		public String comment_cnt;
		public String course_ids;
		public String create_at;
		public String detail_addr;
		public String grade_ids;
		public String is_in_cart;
		public String is_search;
		public String is_show_name;
		public String is_work;
		public String lat;
		public String lng;
		public String login_name;
		public String mobile;
		public String motto;
		public String sex;
		public String stu_cnt;// 教员累计服务学生数
		public String teach_age;
		public String teach_time;
		public String user_id;
		public String user_name;
		public String user_status;
		public String user_type;
		/**
		 * Certificates are split across three lists inside Cert, one per kind.
		 */
		public Cert certs;// 认证信息
		public ArrayList<Comment> comments;
		public ArrayList<Course> courses;// 筛选信息
		public ArrayList<Grade> grades;// 筛选信息
		public String ntive_place;// 教员籍贯
		public String remark;
		public String job_cert_img;// 教员任职证明
		public String teach_total_time;// 教员累计服务时长
		public ArrayList<Photo> photo;// 相片数组
		

		
		
		@Override
		public String toString() {
			return "Data [address=" + address + ", avatar=" + avatar
					+ ", avg_star=" + avg_star + ", birthday=" + birthday
					+ ", college=" + college + ", comment_cnt=" + comment_cnt
					+ ", course_ids=" + course_ids + ", create_at=" + create_at
					+ ", detail_addr=" + detail_addr + ", grade_ids="
					+ grade_ids + ", is_search=" + is_search
					+ ", is_show_name=" + is_show_name + ", is_work=" + is_work
					+ ", lat=" + lat + ", lng=" + lng + ", login_name="
					+ login_name + ", mobile=" + mobile + ", motto=" + motto
					+ ", sex=" + sex + ", stu_cnt=" + stu_cnt + ", teach_age="
					+ teach_age + ", teach_time=" + teach_time + ", user_id="
					+ user_id + ", user_name=" + user_name + ", user_status="
					+ user_status + ", user_type=" + user_type + ", certs="
					+ certs + ", comments=" + comments + ", courses=" + courses
					+ ", grades=" + grades + ", ntive_place=" + ntive_place
					+ ", job_cert_img=" + job_cert_img + "]";
		}
	}

	/**
	 * Each of the three lists may be null independently, so callers iterating them must check each
	 * one.
	 */
	public class Cert extends BaseBean {
		private static final long serialVersionUID = 1L;
		public ArrayList<Computer> computer;
		public ArrayList<English> english;
		public ArrayList<Other> other;
		@Override
		public String toString() {
			return "Cert [computer=" + computer + ", english=" + english
					+ ", other=" + other + "]";
		}
	}

	/**
	 * Computer, English and Other declare the same five fields but are distinct classes, so code
	 * handling all kinds must treat each type separately.
	 */
	public class Computer extends BaseBean {
		private static final long serialVersionUID = 1L;

		public String cert_level;
		public String cert_name;
		public String cert_type;
		public String id;
		public String user_id;
		@Override
		public String toString() {
			return "Computer [cert_level=" + cert_level + ", cert_name="
					+ cert_name + ", cert_type=" + cert_type + ", id=" + id
					+ ", user_id=" + user_id + "]";
		}
	}

	public class English extends BaseBean {
		private static final long serialVersionUID = 1L;

		public String cert_level;
		public String cert_name;
		public String cert_type;
		public String id;
		public String user_id;
		@Override
		public String toString() {
			return "English [cert_level=" + cert_level + ", cert_name="
					+ cert_name + ", cert_type=" + cert_type + ", id=" + id
					+ ", user_id=" + user_id + "]";
		}
	}

	public class Other extends BaseBean {
		private static final long serialVersionUID = 1L;

		public String cert_level;
		public String cert_name;
		public String cert_type;
		public String id;
		public String user_id;
		@Override
		public String toString() {
			return "Other [cert_level=" + cert_level + ", cert_name="
					+ cert_name + ", cert_type=" + cert_type + ", id=" + id
					+ ", user_id=" + user_id + "]";
		}
	}

	/**
	 * TeacherComment.Data reuses this class for its comments, so changing these fields changes
	 * both response shapes.
	 */
	public class Comment extends BaseBean {
		private static final long serialVersionUID = 1L;

		public String avatar;// 头像
		public String content;// 评论 内容
		public String create_at;// 评论时间
		/**
		 * star is text; parse it before averaging or drawing a rating.
		 */
		public String star;// 几颗星
		public String user_name;// 用户名称
		@Override
		public String toString() {
			return "Comment [avatar=" + avatar + ", content=" + content
					+ ", create_at=" + create_at + ", star=" + star
					+ ", user_name=" + user_name + "]";
		}
	}

	public class Course extends BaseBean {

		private static final long serialVersionUID = 1L;
		public String cate_id;// 课程id
		public String cate_name;// 课程名
		@Override
		public String toString() {
			return "Course [cate_id=" + cate_id + ", cate_name=" + cate_name+ "]";
		}
	}

	public class Grade extends BaseBean {
		private static final long serialVersionUID = 1L;
		public String grade_id;// 年级id
		public String grade_name;// 年级名
		/**
		 * teach_fee is a per-grade price kept as a string, so parse it before any price
		 * arithmetic.
		 */
		public String teach_fee;// 年级教员单价

		@Override
		public String toString() {
			return "Grade [grade_id=" + grade_id + ", grade_name=" + grade_name+ ", teach_fee=" + teach_fee + "]";
		}
	}

	/**
	 * Photo declares no serialVersionUID, so its default id follows the class shape and shifts
	 * when fields are added or removed.
	 */
	public class Photo extends BaseBean{
		public String id;
		public String img;

		@Override
		public String toString() {
			return "Photo{" +
					"id='" + id + '\'' +
					", img='" + img + '\'' +
					'}';
		}
	}
	/**
	 * The nested Data is printed through its own toString, which in turn prints certs, comments,
	 * courses and grades through theirs.
	 */
	@Override
	public String toString() {
		return "TeacherDetailInfo [status=" + status + ", msg=" + msg
				+ ", data=" + data + "]";
	}

}
