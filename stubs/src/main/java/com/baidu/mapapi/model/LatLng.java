// Stand-in for the Baidu map SDK's coordinate (com.baidu.mapapi.model.LatLng), for this app's
// build under Robolectric. It only keeps the latitude and longitude it was made with.
package com.baidu.mapapi.model;

public class LatLng {
	public final double latitude;
	public final double longitude;

	public LatLng(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}
}
