// Stand-in for the Baidu map SDK's "my location" data (com.baidu.mapapi.map.MyLocationData), for
// this app's build under Robolectric. It keeps the values from its Builder; the stand-in map draws
// nothing for it.
package com.baidu.mapapi.map;

public class MyLocationData {
	final float accuracy;
	final double latitude;
	final double longitude;

	MyLocationData(Builder builder) {
		this.accuracy = builder.accuracy;
		this.latitude = builder.latitude;
		this.longitude = builder.longitude;
	}

	public static class Builder {
		private float accuracy;
		private double latitude;
		private double longitude;

		public Builder() {
		}

		public Builder accuracy(float accuracy) {
			this.accuracy = accuracy;
			return this;
		}

		public Builder latitude(double latitude) {
			this.latitude = latitude;
			return this;
		}

		public Builder longitude(double longitude) {
			this.longitude = longitude;
			return this;
		}

		public MyLocationData build() {
			return new MyLocationData(this);
		}
	}
}
