/*
 * Maps the data part of a third-party login reply, which holds the user's name, type and avatar.
 */
package com.melvebex.quanyoujiajiao.bean;

/**
 * 第三方登录返回的 data
 */
public class OtherLogin extends BaseBean {

	private static final long serialVersionUID = 1L;

	/**
	 * Nested user record; user_type tells the two account kinds apart.
	 */
	public User user;

	public User getUser() {
		return user;
	}

	public class User extends BaseBean {
		private static final long serialVersionUID = 1L;

		public String user_name;
		/** "1" 学生, "2" 老师 */
		public String user_type;
		public String avatar;

		public String getUser_name() {
			return user_name;
		}

		public String getUser_type() {
			return user_type;
		}

		public String getAvatar() {
			return avatar;
		}
	}
}
