// Stand-in for the Baidu map SDK's overlay base type (com.baidu.mapapi.map.Overlay), for this
// app's build under Robolectric. BaiduMap.addOverlay returns it; the app casts it to Marker.
package com.baidu.mapapi.map;

public abstract class Overlay {
}
