/*
 * Holds only the status and msg strings, with no data field declared.
 */
package com.melvebex.quanyoujiajiao.bean;

/**
 * 通用，访问接口返回status msg data，但data里面的具体内容未知时使用
 */
public class StatusAndMsg extends BaseBean{

	private static final long serialVersionUID = 1L;
	public String status;
	public String msg;

}
