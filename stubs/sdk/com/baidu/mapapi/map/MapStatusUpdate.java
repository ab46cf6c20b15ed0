/* Stand-in for the Baidu map SDK's map status change: a new centre and, unless NaN, a new zoom. */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatusUpdate {
	public final LatLng target;
	public final float zoom;

	MapStatusUpdate(LatLng target, float zoom) {
		this.target = target;
		this.zoom = zoom;
	}
}
