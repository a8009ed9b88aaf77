// Stand-in for the Baidu map SDK's point of interest (com.baidu.mapapi.map.MapPoi), for this app's
// build under Robolectric. The app only names it as the onMapPoiClick parameter; the stand-in map
// has no points of interest and never reports one.
package com.baidu.mapapi.map;

public class MapPoi {
}
