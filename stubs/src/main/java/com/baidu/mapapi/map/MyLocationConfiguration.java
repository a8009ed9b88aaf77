// Stand-in for the Baidu map SDK's "my location" layer style
// (com.baidu.mapapi.map.MyLocationConfiguration), for this app's build under Robolectric. It keeps
// its values; the stand-in map draws nothing for it.
package com.baidu.mapapi.map;

public class MyLocationConfiguration {
	final LocationMode locationMode;
	final boolean enableDirection;
	final BitmapDescriptor customMarker;

	public MyLocationConfiguration(LocationMode locationMode, boolean enableDirection,
			BitmapDescriptor customMarker) {
		this.locationMode = locationMode;
		this.enableDirection = enableDirection;
		this.customMarker = customMarker;
	}

	public enum LocationMode {
		NORMAL
	}
}
