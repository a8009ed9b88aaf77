// Stand-in for the Baidu location SDK's request options (com.baidu.location.LocationClientOption),
// for this app's build under Robolectric. It keeps the values; the stand-in client reports one
// place per start whatever they are.
package com.baidu.location;

public class LocationClientOption {
	String coorType;
	boolean isNeedAddress;
	boolean openGps;
	int scanSpan;

	public LocationClientOption() {
	}

	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	public void setIsNeedAddress(boolean isNeedAddress) {
		this.isNeedAddress = isNeedAddress;
	}

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}
}
