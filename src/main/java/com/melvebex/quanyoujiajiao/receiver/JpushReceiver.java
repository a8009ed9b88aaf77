/*
 * Handles JPush broadcasts by action. A registration broadcast stores the ID in the shared App
 * field, and a custom message is shown as a toast. A notification that arrives while the device is
 * locked opens a hint screen, and a tapped notification opens the system message centre. Any other
 * action is only logged.
 */
package com.melvebex.quanyoujiajiao.receiver;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.melvebex.quanyoujiajiao.activity.DesktopHintActivity;
import com.melvebex.quanyoujiajiao.activity.SystemMessageCenterActivity;
import com.melvebex.quanyoujiajiao.global.App;

/**
 * 自定义接收器
 */
public class JpushReceiver extends BroadcastReceiver {
	private static final String TAG = "MyReceiver";

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		Log.d(TAG, "onReceive - " + intent.getAction());

		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			// The ID is first read from the broadcast extras and then overwritten by the value
			// JPushInterface reports for this context, so App.registrationID ends up holding the
			// latter.
			App.registrationID = bundle
					.getString(JPushInterface.EXTRA_REGISTRATION_ID);
			JPushInterface.getRegistrationID(context);
			App.registrationID = JPushInterface.getRegistrationID(context);

		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent
				.getAction())) {
			System.out.println("收到了自定义消息。消息内容是："
					+ bundle.getString(JPushInterface.EXTRA_MESSAGE));
			Toast.makeText(context, bundle.getString(JPushInterface.EXTRA_MESSAGE), Toast.LENGTH_SHORT).show();

		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent
				.getAction())) {
			String title = bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE);
			String content = bundle.getString(JPushInterface.EXTRA_ALERT);
			System.out.println("收到了通知:"+title+";"+content);
			// The hint activity starts only while the keyguard restricts input; on an unlocked
			// screen this branch does nothing beyond printing.
			KeyguardManager km =(KeyguardManager) context.getSystemService(context.KEYGUARD_SERVICE);
			if(km.inKeyguardRestrictedInputMode()){
				// 锁屏时打开提示界面
				Intent intent2 = new Intent(context,DesktopHintActivity.class);
				// NEW_TASK is needed because the receiver's context is not an activity.
				intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent2);
			}

		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent
				.getAction())) {
			System.out.println("用户点击打开了通知");
			Intent i = new Intent(context, SystemMessageCenterActivity.class);
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(i);
			String type= bundle.getString(JPushInterface.EXTRA_EXTRA);
			System.out.println("附加字段:"+type);

		} else {
			Log.d(TAG, "Unhandled intent - " + intent.getAction());
		}
	}

}
