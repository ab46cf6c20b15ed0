/* Stand-in for the Baidu map SDK's reverse geocoding result: the located point. */
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

/**
 * Only the point here; Baidu's result also carries the address.
 */
public class ReverseGeoCodeResult extends SearchResult {
	private final LatLng location;

	ReverseGeoCodeResult(LatLng location) {
		this.location = location;
		this.error = ERRORNO.NO_ERROR;
	}

	public LatLng getLocation() {
		return location;
	}
}
