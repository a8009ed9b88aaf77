// Stand-in for the Baidu location SDK's location fix (com.baidu.location.BDLocation), for this
// app's build under Robolectric. LocationClient fills it from Java system properties (see there).
package com.baidu.location;

public class BDLocation {
	private final double latitude;
	private final double longitude;
	private final String province;
	private final String cityCode;
	private final String district;

	BDLocation(double latitude, double longitude, String province, String cityCode, String district) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.province = province;
		this.cityCode = cityCode;
		this.district = district;
	}

	// The stand-in fix has no accuracy circle.
	public float getRadius() {
		return 0f;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getProvince() {
		return province;
	}

	public String getCityCode() {
		return cityCode;
	}

	public String getDistrict() {
		return district;
	}
}
