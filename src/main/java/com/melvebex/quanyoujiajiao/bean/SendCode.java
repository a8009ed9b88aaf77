package com.melvebex.quanyoujiajiao.bean;

/**
 * 验证码
 */
public class SendCode extends BaseBean{

	private static final long serialVersionUID = 1L;
	public String status;
	public String msg;
	public CodeObject data;
	/**
	 * Not Serializable; serializing a SendCode works only while data is null.
	 */
	public class CodeObject{
		public String code;
	}
}
