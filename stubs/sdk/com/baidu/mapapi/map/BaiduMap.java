/* Stand-in for the Baidu map SDK's map: keeps the map status (centre, zoom) and the overlays added. */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
	public LatLng target;
	public float zoom = 12f;
	public final List<MarkerOptions> overlays = new ArrayList<MarkerOptions>();

	public float getMaxZoomLevel() {
		return 19f;
	}

	public void setMapStatus(MapStatusUpdate update) {
		target = update.target;
		if (!Float.isNaN(update.zoom)) {
			zoom = update.zoom;
		}
	}

	public void addOverlay(MarkerOptions options) {
		overlays.add(options);
	}
}
