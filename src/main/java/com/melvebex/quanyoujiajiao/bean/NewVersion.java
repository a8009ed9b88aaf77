/*
 * Holds status and msg strings plus one Data object carrying a description, download link, version
 * string and integer versioncode.
 */
package com.melvebex.quanyoujiajiao.bean;

/**
 * 版本信息 
 */
public class NewVersion extends BaseBean{
	private static final long serialVersionUID = 1L;
	public String status;
	public String msg;
	public Data data;
	public class Data extends BaseBean{
		public String desc;
		public String down_url;
		public String version;
		public int versioncode;
	}
}
