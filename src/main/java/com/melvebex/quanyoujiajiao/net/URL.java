/*
 * Holds the server's request addresses as string constants: each is SERVER_PATH plus a controller
 * path (user, resource, teach or profile) and an f= action. Several end in an empty parameter such
 * as mobile= or t_id=, so a value appended to the constant becomes that parameter. Every field is
 * a static final String built only from literals and other such fields, so each is a compile-time
 * constant that Java copies into the classes using it; a change here needs those classes rebuilt
 * too.
 */
package com.melvebex.quanyoujiajiao.net;

public class URL {

    /**
     * Base of every address below; it ends in a slash, so each suffix starts directly with the
     * controller name, as in LOGIN, which is SERVER_PATH followed by user?f=login.
     */
    public static final String SERVER_PATH = "https://tutor-api.example/";

    /**
     * Ends in mobile= with no value; appending 12345 gives user?f=send_code&mobile=12345 after the
     * base.
     */
    public static final String SEND_CODE = SERVER_PATH + "user?f=send_code&mobile=";
    /**
     * Unlike most constants this stops at the question mark, so whatever builds on it must add a
     * full f=... action, as LOGOUT does.
     */
    public static final String USER_CONTROLLER = SERVER_PATH + "user?";
    public static final String NEAR_TEACH_ADD = SERVER_PATH + "teach?f=near_teach_add";
    /**
     * Prefix ending in ? for resource actions; the constants built on it append f=... and produce
     * the same text as writing SERVER_PATH plus resource?f=... directly.
     */
    public static final String USER_RESOUCE = SERVER_PATH + "resource?";
    public static final String UPLOAD_ALBUM = SERVER_PATH + "profile?f=update_photo";
    public static final String TEACH = SERVER_PATH + "teach?";
    public static final String PROFILE = SERVER_PATH + "profile?";

    public static final String CHECK_CODE = SERVER_PATH + "user?f=check_code&mobile=";
    public static final String ADD_USER = SERVER_PATH + "user?f=add_user";
    public static final String LOGIN = SERVER_PATH + "user?f=login";
    public static final String RESET_PWD = SERVER_PATH + "user?f=reset_pwd";
    public static final String WECHAT_REGIST = SERVER_PATH + "resource?f=get_userinfo";

    public static final String GET_MYPROFILE = SERVER_PATH + "resource?f=get_myprofile";
    public static final String GET_TEACHER_LIST = SERVER_PATH + "resource?f=get_teacher_list";
    public static final String GET_TEACHER_DETAIL = SERVER_PATH + "resource?f=get_teacher_detail&t_id=";
    public static final String GET_TEACHER_GRADE_COURSE = SERVER_PATH + "resource?f=get_teacher_grade_course&t_id=";// 获取老师年级和课程
    public static final String GET_ALL_COMMENTS = SERVER_PATH + "resource?f=get_all_comments&t_id=";
    public static final String ADD_COUPON = SERVER_PATH + "teach?f=add_coupon";
    public static final String CHECK_COUPON = SERVER_PATH + "teach?f=check_before_pay";
    public static final String GET_MYCERT = SERVER_PATH + "resource?f=get_mycert";
    /**
     * Fixes limit=1 in the query, so more parameters must be joined with &.
     */
    public static final String GET_MYCARD = SERVER_PATH + "resource?f=get_mycard&limit=1";
    public static final String GET_INVATIONINFO = SERVER_PATH + "resource?f=get_teach_response";// 获取被邀请信息列表
    public static final String GET_INVATIONINFO_FROMNUM = SERVER_PATH + "resource?f=get_teach_detail_by_id&teach_id=";// 根据ID获取被邀请信息列表
    public static final String GET_NEAREST_TEACHER = SERVER_PATH + "resource?f=get_nearest_teacher";// 获取最近的老师
    public static final String CALC_AMOUNT_BY_GRADE = SERVER_PATH + "teach?f=calc_amount_by_grade";// 按年级计算金额
    public static final String SEND_INVATION = SERVER_PATH + "teach?f=create_teach_order";// 发布邀请
    public static final String CANCLE_INVATION = SERVER_PATH + "teach?f=delete_teach";// 取消邀请
    public static final String RESPONSE_TEACH = SERVER_PATH + "teach?f=response_teach";// 接受邀请（教员）
    public static final String CLASS_DETIAL = SERVER_PATH + "resource?f=get_my_teach_detail&teach_id=";// 邀请详情
    public static final String ADD_PACKAGE_TEACHER = SERVER_PATH + "teach?f=add_pocket";// 添加私人助理
    public static final String REVIEW_TEACHER = SERVER_PATH + "teach?f=add_comment";// 评价老师
    public static final String ADDCLASS = SERVER_PATH + "teach?f=add_teach_belongs";// 添加班课
    public static final String RESPONSE_TEACH_BELONGS = SERVER_PATH + "teach?f=response_teach_belongs";// 接单

    public static final String MY_CLASS = SERVER_PATH + "resource?f=get_myteach";// 我的课程列表
    public static final String MY_REVIEW = SERVER_PATH + "resource?f=get_mycomment";// 我的评价
    public static final String MY_COUPON = SERVER_PATH + "resource?f=get_mycoupon";// 我的优惠券
    public static final String CANCLE_CLASS_BYTEACHER = SERVER_PATH + "teach?f=teachQR";// 取消课程（教员）
    public static final String CANCLE_CLASS = SERVER_PATH + "teach?f=qXOrder";// 取消课程
    public static final String PACKAGE_TEACHER = SERVER_PATH + "resource?f=get_mypocket";// 我的私人助理
    public static final String UPDATE_CARD = SERVER_PATH + "profile?f=update_card";// 更新银行卡信息

    public static final String UPDATE_CERT = SERVER_PATH + "profile?f=update_cert";// 更新资质证信息
    public static final String UPDATE_GC = SERVER_PATH + "profile?f=update_gc";
    public static final String UPDATE_TEACHTIME = SERVER_PATH + "profile?f=update_teach_time";// 上课时间
    public static final String GET_TEACHTIME = SERVER_PATH + "resource?f=get_teach_time&user_id=";// 获取上课时间
    public static final String SELECT_PAYRESULT = SERVER_PATH + "resource?f=get_teach_pay_status";// 获取支付的结果
    /**
     * Holds the same address as CHECK_COUPON, so both names reach the check_before_pay action.
     */
    public static final String PAY = SERVER_PATH + "teach?f=check_before_pay";// 支付
    public static final String OTHER_GET_USERINFO = SERVER_PATH + "user?f=social_user_login_new";// 其他登陆方式获取用户信息
    public static final String WECHAT_LOGIN = SERVER_PATH + "user?f=social_user_login";// 微信是否已经注册
    /**
     * Same text as OTHER_GET_USERINFO; WECHAT_LOGIN differs only by lacking the _new suffix on the
     * action.
     */
    public static final String WECHAT_LOGIN_NEW = SERVER_PATH + "user?f=social_user_login_new";// 微信是否已经注册

    public static final String SHARE = SERVER_PATH + "resource?f=get_download";// 分享

    public static final String UPDATE_IDENTITY = SERVER_PATH + "profile?f=update_identity";// 更改身份
    public static final String UPDATE_SYS_SET = SERVER_PATH + "profile?f=update_sys_set";// 推送设置
    public static final String GET_SYS_MSG = SERVER_PATH + "resource?f=get_sys_msg";// 获取系统消息
    /**
     * GET_SYS_MSG with an empty msg_id= added, so an appended id selects a single message.
     */
    public static final String GET_SYSTEM_MSG = SERVER_PATH + "resource?f=get_sys_msg&msg_id=";// 获取系统消息ITEM
    public static final String SENDREDPACK = SERVER_PATH + "teach?f=sendRedPack";// 发优惠券
    public static final String POSTMONEY = SERVER_PATH + "teach?f=postMoney";// 提现
    public static final String POSTDETAIL = SERVER_PATH + "teach?f=postdetail";// 获取银行流水
    public static final String POSTBANK = SERVER_PATH + "teach?f=postBank";// 获取银行卡
    public static final String DELETECOUPON = SERVER_PATH + "teach?f=delete_coupon";// 删除优惠券
    public static final String SEE_DETIAL = SERVER_PATH + "teach?f=seeDetail";// 查看账户详情
    public static final String GET_TEACHER_CART = SERVER_PATH + "resource?f=get_teacher_cart";// 获取老师银行卡信息
    public static final String UPDATE_TEACHER_CART = SERVER_PATH + "teach?f=update_teacher_cart";// 更新老师银行卡信息

    /**
     * Expands to SERVER_PATH, then resource?, then f=get_mycourse&grade_id=; appending grade id 3
     * ends the address with grade_id=3.
     */
    public static final String GET_COURSE = USER_RESOUCE + "f=get_mycourse&grade_id=";// 获取课程

    public static final String GET_CATEGORY = USER_RESOUCE + "f=get_mycategory";// 获取大分类
    public static final String GET_GRADE = USER_RESOUCE + "f=get_mygrade&category_id=";// 获取年级

    public static final String GET_ABOUTUS = USER_RESOUCE + "f=get_aboutus";// 获取关于我们
    public static final String UPDATE_PASSWORD = PROFILE + "f=Update_password";// 更改密码
    public static final String UPDATE_MOBILE = PROFILE + "f=update_mobile";// 更改手机号
    public static final String UPDATE_INFO = PROFILE + "f=update_info";// 编辑个人信息
    public static final String DELETE_PHOTO = PROFILE + "f=delete_photo";// 删除图片
    public static final String LOGOUT = USER_CONTROLLER + "f=logout";// 退出登录
    public static final String GET_VERSION = USER_RESOUCE + "f=get_version";// 获取版本信息
    public static final String GET_STRUDENT_GRADE_NAME = USER_RESOUCE + "f=get_gradename&grade_id=";// 根据年级ID获取年级名字
    public static final String GET_TEACHER_COURSE = USER_RESOUCE + "f=get_teacher_courses&user_id=";// 获取老师课程
    public static final String GET_TEACH_REQUEST = USER_RESOUCE + "f=get_teach_request";// 获取抢单
    public static final String SET_TEACHER_COURSE = USER_RESOUCE + "f=set_teacher_courses&user_id=";// 设置老师课程
    /**
     * Ends in an empty part= parameter, filled in by appending a value.
     */
    public static final String GET_COURSE_GRADE = USER_RESOUCE + "f=get_course_grade&part=";// 获取课程和年纪
    public static final String EDIT_CLASSADDRESS = PROFILE + "f=update_addr";// 编辑地址信息
    public static final String GET_CLASSADDRESS = USER_RESOUCE + "f=get_myaddress";// 获取地址信息
    /**
     * A profile action, not a resource one, with an empty course_id= at the end.
     */
    public static final String DELE_TEACH_COURSE = PROFILE + "f=update_teach_course&course_id=";// 删除课程
    /**
     * Built from TEACH, but yields exactly the same string as CANCLE_INVATION.
     */
    public static final String CANCLEINVATION = TEACH + "f=delete_teach";// 取消班课邀请
    /**
     * Same text as CLASS_DETIAL.
     */
    public static final String GET_MY_TEACH_DETAIL = SERVER_PATH + "resource?f=get_my_teach_detail&teach_id=";

    public static final String GET_LEARNING_CLASSLIST = SERVER_PATH + "resource?f=get_my_teach_list";// 上课列表


    /**
     * Same action as CLASS_DETIAL but without the trailing teach_id=, so an id needs its own
     * &teach_id= part.
     */
    public static final String GET_LEARNING_CLASSLIST_DETIAL = SERVER_PATH + "resource?f=get_my_teach_detail";// 上课详情
    public static final String GET_REQUEST_DETAIL = SERVER_PATH + "resource?f=get_request_detail&teach_id=";// 获取老师班课请求
    public static final String GET_REGISTER_AGREEMENT = SERVER_PATH + "resource?f=get_register_agreement";//获取注册协议

    /**
     * Same address as REVIEW_TEACHER.
     */
    public static final String SEND_REVIEW = SERVER_PATH + "teach?f=add_comment";// 发送评论

}
