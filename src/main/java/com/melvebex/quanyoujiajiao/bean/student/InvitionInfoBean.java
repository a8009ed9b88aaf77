/*
 * Holds the replies to the student's invitations: status and msg, then Data wrapping responseList.
 * Each InviteInfo carries a teach id, an invitation count, an amount and the teachers it went to.
 * Each TeacherInfo in teacherList holds one teacher's profile and reply in response_status, the
 * only int field in the file.
 */
package com.melvebex.quanyoujiajiao.bean.student;

import com.melvebex.quanyoujiajiao.bean.BaseBean;

import java.util.ArrayList;

/**
 * 邀约回复列表
 */
public class InvitionInfoBean extends BaseBean {

	private static final long serialVersionUID = 1L;

	public String status;
	public String msg;
	public Data data;

	public Data getData() {
		return data;
	}

	public class Data extends BaseBean {
		private static final long serialVersionUID = 1L;

		public ArrayList<InviteInfo> responseList;

		public ArrayList<InviteInfo> getResponseList() {
			return responseList;
		}
	}

	public class InviteInfo extends BaseBean {
		private static final long serialVersionUID = 1L;

		public String teach_id;
		public String invitationNum;
		public String amount;
		public ArrayList<TeacherInfo> teacherList;

		public String getTeach_id() {
			return teach_id;
		}

		public String getInvitationNum() {
			return invitationNum;
		}

		public String getAmount() {
			return amount;
		}

		public ArrayList<TeacherInfo> getTeacherList() {
			return teacherList;
		}
	}

	/**
	 * This is distinct from bean.teacher.TeacherInfo; inside this file the name means this inner
	 * class.
	 */
	public class TeacherInfo extends BaseBean {
		private static final long serialVersionUID = 1L;

		public String user_id;
		public String user_name;
		public String sex;
		public String avg_star;
		public String avatar;
		/** 1: 老师已接受 */
		public int response_status;

		public String getUser_id() {
			return user_id;
		}

		public String getUser_name() {
			return user_name;
		}

		public int getResponse_status() {
			return response_status;
		}
	}
}
