// Stand-in for the Baidu map SDK's layout params for views placed on the map
// (com.baidu.mapapi.map.MapViewLayoutParams), for this app's build under Robolectric. It keeps its
// size, mode and map position; MapView.updateViewLayout turns the position into a place on screen.
package com.baidu.mapapi.map;

import android.view.ViewGroup;

import com.baidu.mapapi.model.LatLng;

public final class MapViewLayoutParams extends ViewGroup.LayoutParams {
	final ELayoutMode layoutMode;
	final LatLng position;

	MapViewLayoutParams(Builder builder) {
		super(builder.width, builder.height);
		this.layoutMode = builder.layoutMode;
		this.position = builder.position;
	}

	public enum ELayoutMode {
		mapMode
	}

	public static final class Builder {
		private int width = ViewGroup.LayoutParams.WRAP_CONTENT;
		private int height = ViewGroup.LayoutParams.WRAP_CONTENT;
		private ELayoutMode layoutMode;
		private LatLng position;

		public Builder() {
		}

		public Builder width(int width) {
			this.width = width;
			return this;
		}

		public Builder height(int height) {
			this.height = height;
			return this;
		}

		public Builder layoutMode(ELayoutMode layoutMode) {
			this.layoutMode = layoutMode;
			return this;
		}

		public Builder position(LatLng position) {
			this.position = position;
			return this;
		}

		public MapViewLayoutParams build() {
			return new MapViewLayoutParams(this);
		}
	}
}
