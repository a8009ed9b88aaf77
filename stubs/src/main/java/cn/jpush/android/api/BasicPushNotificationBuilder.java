// Stand-in for the JPush SDK's notification style (cn.jpush.android.api.BasicPushNotificationBuilder),
// for this app's build under Robolectric. The stand-in service shows no notifications.
package cn.jpush.android.api;

import android.content.Context;

public class BasicPushNotificationBuilder {

	public BasicPushNotificationBuilder(Context context) {
	}
}
