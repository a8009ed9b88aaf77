package com.melvebex.quanyoujiajiao.bean.student;

import com.melvebex.quanyoujiajiao.bean.BaseBean;

/**
 * 课程详情 (only declared as a field type; nothing reads it)
 */
public class ClassDetialBean extends BaseBean {

	private static final long serialVersionUID = 1L;
}
