/*
 * Wraps status and msg around one Data holding a comment count string and a list of comments typed
 * as the Comment class nested in TeacherDetailInfo.
 */
package com.melvebex.quanyoujiajiao.bean.student;

import com.melvebex.quanyoujiajiao.bean.BaseBean;

import java.util.ArrayList;

/**
 * 该老师的评论信息
 */
public class TeacherComment extends BaseBean {

	private static final long serialVersionUID = 1L;

	public String status;
	public String msg;
	public Data data;
	public class Data extends BaseBean{
		public String comment_cnt;//评论次数
		/**
		 * Each element is an inner class of TeacherDetailInfo, so building one needs a
		 * TeacherDetailInfo instance.
		 */
		public ArrayList<TeacherDetailInfo.Comment> comments;
		@Override
		public String toString() {
			return "Data [comment_cnt=" + comment_cnt + ", comments="+ comments + "]";
		}
	}
	@Override
	public String toString() {
		return "TeacherComment [status=" + status + ", msg=" + msg + ", data="+ data + "]";
	}
	
	
	
}
