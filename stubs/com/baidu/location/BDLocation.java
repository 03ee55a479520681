package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK's BDLocation (the SDK is served by no registry):
 * a position in latitude/longitude only.
 */
public class BDLocation {

	private double latitude;
	private double longitude;

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}
}
