// Stand-in for the Baidu location SDK's client (com.baidu.location.LocationClient), for this app's
// build under Robolectric. There is no positioning device: each start() reports one BDLocation to
// the registered listeners on the main thread (posted, so after start() returns), unless the client
// was stopped first. The place comes from Java system properties:
//   baidu.location.latitude, baidu.location.longitude (numbers), baidu.location.province,
//   baidu.location.citycode, baidu.location.district (texts, "" when not set).
// Nothing is reported when baidu.location.latitude is not set.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private final Context context;
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option;
	private boolean started;

	public LocationClient(Context context) {
		this.context = context;
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public boolean isStarted() {
		return started;
	}

	public void start() {
		started = true;
		String latitude = System.getProperty("baidu.location.latitude");
		if (latitude == null) {
			return;
		}
		final BDLocation location = new BDLocation(Double.parseDouble(latitude),
				Double.parseDouble(System.getProperty("baidu.location.longitude", "0")),
				System.getProperty("baidu.location.province", ""),
				System.getProperty("baidu.location.citycode", ""),
				System.getProperty("baidu.location.district", ""));
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (!started) {
					return;
				}
				for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
					listener.onReceiveLocation(location);
				}
			}
		});
	}

	public void stop() {
		started = false;
	}
}
