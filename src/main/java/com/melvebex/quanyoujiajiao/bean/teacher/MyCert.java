/*
 * Reply with status, msg and one Data object that splits certificates into english, computer and
 * other lists. The three row types carry identical fields. Other alone is a static nested class,
 * so an Other row can exist without an enclosing MyCert. OtherAuthenticationEditFragment works
 * with lists of Other.
 */
package com.melvebex.quanyoujiajiao.bean.teacher;

import com.melvebex.quanyoujiajiao.bean.BaseBean;

import java.util.ArrayList;

public class MyCert extends BaseBean {
	private static final long serialVersionUID = 1L;

	public String status;
	public String msg;
	public Data data;

	public class Data extends BaseBean {
		private static final long serialVersionUID = 1L;

		public ArrayList<English> english;
		public ArrayList<Computer> computer;
		public ArrayList<Other> other;
	}

	public class English extends BaseBean {
		private static final long serialVersionUID = 1L;

		public String id;
		public String cert_type;
		public String cert_level;
		public String cert_name;
		public String user_id;
	}

	public class Computer extends BaseBean {
		private static final long serialVersionUID = 1L;

		public String id;
		public String cert_type;
		public String cert_level;
		public String cert_name;
		public String user_id;
	}

	public static class Other extends BaseBean {
		public static final long serialVersionUID = 1L;

		public String id;
		public String cert_type;
		public String cert_level;
		public String cert_name;
		public String user_id;
	}

}
