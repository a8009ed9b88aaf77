/*
 * Serializable holder pairing a name string with a value string.
 */
package com.melvebex.quanyoujiajiao.bean.teacher;

import java.io.Serializable;

public class AuthenticationInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	public String name;
	public String value;
}
