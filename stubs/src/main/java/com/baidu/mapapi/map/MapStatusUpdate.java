// Stand-in for the Baidu map SDK's camera change (com.baidu.mapapi.map.MapStatusUpdate), for this
// app's build under Robolectric. It keeps a new centre and/or zoom level; the stand-in map only
// stores them.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MapStatusUpdate {
	final LatLng target;
	final float zoom;

	MapStatusUpdate(LatLng target, float zoom) {
		this.target = target;
		this.zoom = zoom;
	}
}
