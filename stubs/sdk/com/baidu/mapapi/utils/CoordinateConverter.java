/* Stand-in for the Baidu map SDK's coordinate converter: GCJ-02 to BD-09, the formula the app's screens use. */
package com.baidu.mapapi.utils;

import com.baidu.mapapi.model.LatLng;

public class CoordinateConverter {
	private LatLng coord;

	public CoordinateConverter coord(LatLng coord) {
		this.coord = coord;
		return this;
	}

	public LatLng convert() {
		double xPi = Math.PI * 3000.0 / 180.0;
		double lng = coord.longitude, lat = coord.latitude;
		double z = Math.sqrt(lng * lng + lat * lat) + 0.00002 * Math.sin(lat * xPi);
		double theta = Math.atan2(lat, lng) + 0.000003 * Math.cos(lng * xPi);
		return new LatLng(z * Math.sin(theta) + 0.006, z * Math.cos(theta) + 0.0065);
	}
}
