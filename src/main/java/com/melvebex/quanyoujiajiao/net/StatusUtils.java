/*
 * String status codes for a successful request, a request error and a user who is not logged in.
 */
package com.melvebex.quanyoujiajiao.net;

public class StatusUtils {

    // 网络请求成功
    public static final String SUCCESS = "1000";
    // 请求返回出错
    public static final String REQUEST_WRONG = "9999";
    // 用户未登录
    public static final String UNLOGIN = "3333";

}
