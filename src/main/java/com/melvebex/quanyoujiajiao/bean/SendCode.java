/*
 * Wraps status and msg strings around a CodeObject that carries a single code string.
 */
package com.melvebex.quanyoujiajiao.bean;

/**
 * 验证码
 */
public class SendCode extends BaseBean{

	private static final long serialVersionUID = 1L;
	public String status;
	public String msg;
	public CodeObject data;
	public class CodeObject extends BaseBean{
		public String code;
	}
}
