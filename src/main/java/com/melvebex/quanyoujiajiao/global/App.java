/*
 * Sets up process-wide services when the app starts and hands them out through static fields, so
 * that other classes can reach them without a Context. onCreate records this object as the shared
 * instance, registers with the WeChat API, then captures the application context, a main-thread
 * Handler, the main thread id and a single Volley request queue. After that it sets up JPush and
 * stores its registration ID. The class also keeps three activity lists that the exit methods
 * close in bulk, plus static slots for WeChat and QQ login results and the grade and subject
 * selection flags that several screens share.
 */
package com.melvebex.quanyoujiajiao.global;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;

import cn.jpush.android.api.BasicPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.melvebex.quanyoujiajiao.bean.teacher.MyCert;
import com.melvebex.quanyoujiajiao.otherlogin.WXManager;
import com.melvebex.quanyoujiajiao.otherlogin.WxAccessToken;
import com.melvebex.quanyoujiajiao.otherlogin.WxUserInfo;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

/**
 * Every static getter here (context, handler, request queue) returns null, and the thread id 0,
 * until onCreate has run, because onCreate is the only place that fills them.
 */
public class App extends Application {

	/**
	 * Filled by setIns during onCreate. getIns returns it unchanged, while getInstance constructs
	 * a plain App if it is still null.
	 */
	private static App instance;
	public static WxUserInfo wxUserInfo;
	private WxAccessToken wxAccessToken;
	public static ArrayList<MyCert.Other> otherCerts = new ArrayList<MyCert.Other>();
	public static String registrationID;
	public static JSONObject qqUserInfo;
	private static Context context;
	private static Handler handler;
	private static int mainThreadId;
	private static RequestQueue requestQueen;
	/**
	 * The general and payment lists belong to this instance, so callers must add to and exit
	 * through the same App object. Nothing here removes entries, so each exit call calls finish on
	 * every activity ever added.
	 */
	private List<Activity> mList = new LinkedList<Activity>();
	private List<Activity> mPayList = new LinkedList<Activity>();
	/**
	 * Static, unlike the two lists above. globalActivityRemove is the only way to take an entry
	 * out.
	 */
	private static List<Activity> globalList = new LinkedList<Activity>();

	/**
	 * gradeState starts as an empty list, while subjectState stays null until setSubjectState is
	 * called.
	 */
	private static ArrayList<Boolean> gradeState = new ArrayList<Boolean>();
	private static ArrayList<Boolean> subjectState ;

	public static String QQAPPID = "YOUR_QQ_APP_ID";

	private void setIns() {
		instance = this;
	}

	public static App getIns() {
		return instance;
	}

	/**
	 * Hands the registered IWXAPI to WXManager, so later WeChat login code uses this same
	 * registered instance.
	 */
	private void regToWx() {
		// 通过WXAPIFactory工厂，获取IWXAPI的实例
		IWXAPI api = WXAPIFactory.createWXAPI(App.this, "YOUR_WX_APP_ID",
				true);

		// 将应用的appId注册到微信
		api.registerApp("YOUR_WX_APP_ID");

		WXManager.instance().setApi(api);
	}

	public WxAccessToken getWxAccessToken() {
		return wxAccessToken;
	}

	public void setWxAccessToken(WxAccessToken wxAccessToken) {
		this.wxAccessToken = wxAccessToken;
	}

	public WxUserInfo getWxUserInfo() {
		return wxUserInfo;
	}

	public void setWxUserInfo(WxUserInfo wxUserInfo) {
		this.wxUserInfo = wxUserInfo;
	}
	public void setQqUserInfo(JSONObject qqUserInfo) {
		this.qqUserInfo = qqUserInfo;
	}
	@Override
	public void onCreate() {
		super.onCreate();
		// Runs first, so getIns already returns this object for anything that onCreate triggers
		// afterwards.
		setIns();
		regToWx();
		context = getApplicationContext();
		// onCreate runs on the main thread, so this no-argument Handler binds to the main looper,
		// and myTid on the next line yields the main thread's id.
		handler = new Handler();
		mainThreadId = android.os.Process.myTid();
		requestQueen = Volley.newRequestQueue(getApplicationContext());
		JPushInterface.setDebugMode(false); 	// 关闭日志
		JPushInterface.init(this);     		// 初始化 JPush
		// The notification bar keeps only the newest 5 notifications from JPush.
		JPushInterface.setLatestNotificationNumber(this,5);// 通知栏最多保留最近5条通知
		
		registrationID = JPushInterface.getRegistrationID(getApplicationContext());
		
		BasicPushNotificationBuilder builder = new BasicPushNotificationBuilder(getApplicationContext());
		JPushInterface.setDefaultPushNotificationBuilder(builder); // 设置默认的通知样式
	}

	/**
	 * 创建单例方式获取实例。
	 */
	public static synchronized App getInstance() {
		if (instance == null) {
			instance = new App();
		}
		return instance;
	}

	/**
	 * Activity 实例加入到栈
	 * 
	 * @param activity
	 */
	public void addActivity(Activity activity) {
		mList.add(activity);
	}
	public void addPayActivity(Activity activity) {
		mPayList.add(activity);
	}
	
	public static void addGlobalActivity(Activity activity) {
		globalList.add(activity);
	}
	/**
	 * Activity 实例退出
	 */
	public static void globalActivityExit() {
		try {
			// If one finish throws, the loop stops there: the stack trace is printed and the
			// remaining activities stay open.
			for (Activity activity : globalList) {
				if (null != activity) {
					activity.finish();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public static void globalActivityRemove(Activity activiity) {
		// Removes only the first occurrence, so an activity that was added twice stays in the list
		// once.
		if (globalList.contains(activiity)) {
			globalList.remove(activiity);
		}
	}
	
	/**
	 * 结束所有已加入的Activity
	 */
	public void activityexit() {
		try {
			for (Activity activity : mList) {
				if (null != activity) {
					activity.finish();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 结束支付相关的所有Activity
	 */
	public void payactivityexit() {
		try {
			for (Activity activity : mPayList) {
				if (null != activity) {
					activity.finish();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory(); // 低内存的时候执行
		// On low memory the method only asks the VM for a garbage collection.
		System.gc();
	}

	public static Context getContext() {
		return context;
	}

	public static Handler getHandler() {
		return handler;
	}

	public static int getMainThreadId() {
		return mainThreadId;
	}

	public static ArrayList<Boolean> getGradeState() {
		return gradeState;
	}
	
	public static void setGradeState(ArrayList<Boolean> gradeState) {
		App.gradeState = gradeState;
	}
	
	public static ArrayList<Boolean> getSubjectState() {
		return subjectState;
	}
	
	public static void setSubjectState(ArrayList<Boolean> subjectState) {
		App.subjectState = subjectState;
	}

	public static RequestQueue getRequestQueen() {
		return requestQueen;
	}

}
