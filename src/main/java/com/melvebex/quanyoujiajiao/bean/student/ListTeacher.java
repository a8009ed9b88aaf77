/*
 * Wraps status and msg around a list of Data elements, where Data declares no fields beyond
 * BaseBean's.
 */
package com.melvebex.quanyoujiajiao.bean.student;

import com.melvebex.quanyoujiajiao.bean.BaseBean;

import java.util.ArrayList;

public class ListTeacher extends BaseBean{

	private static final long serialVersionUID = 1L;
	public String status;
	public String msg;
	public ArrayList<Data> data;
	public class Data extends BaseBean{

	
	}
	
}
