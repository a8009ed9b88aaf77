/*
 * Serializable user profile record; every field is public and set directly, with no checks or
 * defaults.
 */
package com.melvebex.quanyoujiajiao.otherlogin;

import java.io.Serializable;
import java.util.ArrayList;

public class WxUserInfo implements Serializable {

	public String openid;
	public String nickname;
	public int sex;
	public String province;
	public String city;
	public String country;
	public String headimgurl;
	public ArrayList<String> privilege;
	public String unionid;
}
