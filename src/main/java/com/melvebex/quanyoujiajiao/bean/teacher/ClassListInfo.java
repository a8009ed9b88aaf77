/*
 * Gson target for the class-list reply that ClassFragment parses: a status code, a message and a
 * list of Data rows, each keyed by teach_id.
 */
package com.melvebex.quanyoujiajiao.bean.teacher;

import com.melvebex.quanyoujiajiao.bean.BaseBean;

import java.util.ArrayList;

public class ClassListInfo extends BaseBean{

	private static final long serialVersionUID = 1L;
	
	public String status;
	public String msg;
	public ArrayList<Data> data;
	
	/**
	 * Each Data row is a non-static inner class, so an instance is tied to an enclosing
	 * ClassListInfo.
	 */
	public class Data extends BaseBean{
		private static final long serialVersionUID = 1L;
		
			public String teach_id;
			public String course_name;
			public String grade_name;
			public String how_long;
			public String teach_count;
			public String teach_date;
			public String sn;
			public String teach_time;
	}
	
}
