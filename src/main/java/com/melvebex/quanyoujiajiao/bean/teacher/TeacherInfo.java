package com.melvebex.quanyoujiajiao.bean.teacher;

import com.melvebex.quanyoujiajiao.bean.BaseBean;

/**
 * 老师信息 (only declared as a list element type; nothing reads it)
 */
public class TeacherInfo extends BaseBean {

	private static final long serialVersionUID = 1L;
}
