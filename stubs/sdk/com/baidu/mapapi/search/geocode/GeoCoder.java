/* Stand-in for the Baidu map SDK's geocoder: a reverse query answers at once, with the queried point and NO_ERROR. */
package com.baidu.mapapi.search.geocode;

public class GeoCoder {
	private OnGetGeoCoderResultListener listener;

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		this.listener = listener;
	}

	public boolean reverseGeoCode(ReverseGeoCodeOption option) {
		if (listener != null) {
			// Baidu's geocoder answers later, after a server lookup, with an address.
			listener.onGetReverseGeoCodeResult(new ReverseGeoCodeResult(option.location));
		}
		return true;
	}
}
