/*
 * Holds status, msg and a list of Data entries, each a message with id, content, creation time,
 * type and sn strings.
 */
package com.melvebex.quanyoujiajiao.bean;

import java.util.ArrayList;

/**
 * 每一条系统消息
 */
public class SystemMessage extends BaseBean{

	private static final long serialVersionUID = 1L;
	public String status;
	public String msg;
	public ArrayList<Data> data;
	public class Data extends BaseBean{
		public String id;
		public String content;
		public String create_at;
		public String type;
		public String sn;
		@Override
		public String toString() {
			return "Data [id=" + id + ", content=" + content + ", create_at=" + create_at + ", type=" + type + "]";
		}
	}
	/**
	 * Prints the list through ArrayList's own toString, which calls each Data's toString in turn.
	 */
	@Override
	public String toString() {
		return "SystemMessage [status=" + status + ", msg=" + msg + ", data="+ data + "]";	
	}
	
}
