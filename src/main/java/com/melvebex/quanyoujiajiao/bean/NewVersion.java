package com.melvebex.quanyoujiajiao.bean;

/**
 * 版本信息 
 */
public class NewVersion extends BaseBean{
	private static final long serialVersionUID = 1L;
	public String status;
	public String msg;
	public Data data;
	/**
	 * Not Serializable, so Java serialization of a NewVersion fails once data is set.
	 */
	public class Data{
		public String desc;
		public String down_url;
		public String version;
		public int versioncode;
	}
}
