// Stand-in for the Baidu map SDK's marker (com.baidu.mapapi.map.Marker), for this app's build
// under Robolectric. It keeps its position, icon and extra-info Bundle; BaiduMap shows it in the
// MapView as an ImageView with the icon's bitmap.
package com.baidu.mapapi.map;

import android.os.Bundle;
import android.widget.ImageView;

import com.baidu.mapapi.model.LatLng;

public final class Marker extends Overlay {
	final LatLng position;
	final BitmapDescriptor icon;
	final int zIndex;
	// Place in the stand-in map's grid of markers, given when it was added.
	final int slot;
	// Set by BaiduMap.clear; a marker removed before its view was made gets no view.
	volatile boolean removed;
	// Made and read on the main thread only.
	ImageView view;
	// addOverlay runs on worker threads and the app sets the extra info there; clicks read it on
	// the main thread.
	private volatile Bundle extraInfo;

	Marker(MarkerOptions options, int slot) {
		this.position = options.position;
		this.icon = options.icon;
		this.zIndex = options.zIndex;
		this.slot = slot;
	}

	public void setExtraInfo(Bundle extraInfo) {
		this.extraInfo = extraInfo;
	}

	public Bundle getExtraInfo() {
		return extraInfo;
	}

	public LatLng getPosition() {
		return position;
	}
}
