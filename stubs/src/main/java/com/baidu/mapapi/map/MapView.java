// Stand-in for the Baidu map SDK's map view (com.baidu.mapapi.map.MapView), for this app's build
// under Robolectric. It draws no map. Like the real view it starts with its own children: the map
// surface at index 0 (where BaiduMap shows the markers), then placeholders for the logo, the scale
// and the zoom controls at 1, 2 and 3. The app adds its own popup view and removes the children at
// 1 and then 2 (logo and scale), so the map surface and the popup stay. Views updated with
// MapViewLayoutParams are placed at the map position's place on screen.
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
	private final BaiduMap map;
	private final View zoomControls;

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		FrameLayout surface = new FrameLayout(context);
		addView(surface, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		// logo
		addView(new View(context), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		// scale
		addView(new View(context), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		zoomControls = new View(context);
		addView(zoomControls, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		map = new BaiduMap(context, surface);
	}

	public BaiduMap getMap() {
		return map;
	}

	public void showZoomControls(boolean show) {
		zoomControls.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
	}

	@Override
	public void updateViewLayout(View view, ViewGroup.LayoutParams params) {
		if (params instanceof MapViewLayoutParams) {
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(params.width, params.height);
			int[] point = map.pointOf(((MapViewLayoutParams) params).position);
			lp.leftMargin = point[0];
			lp.topMargin = point[1];
			params = lp;
		}
		super.updateViewLayout(view, params);
	}
}
