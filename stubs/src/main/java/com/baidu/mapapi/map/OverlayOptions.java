// Stand-in for the Baidu map SDK's overlay description (com.baidu.mapapi.map.OverlayOptions), for
// this app's build under Robolectric. MarkerOptions is the only kind the app makes.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
}
