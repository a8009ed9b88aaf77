/*
 * Groups eight string filter fields, all null until set; unlike the response beans, it does not
 * extend BaseBean and so is not Serializable.
 */
package com.melvebex.quanyoujiajiao.bean.student;

/**
 * 用于首页查找教员，筛选条件
 */
public class SelectCondition {

	public String c_id;//精确筛选用到的字段
	public String g_id;
	public String college;
	public String sex;
	public String province;//自动筛选用到的三个字段
	public String city;
	public String district;
	public String order;//排序
}
