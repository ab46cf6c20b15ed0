/* Stand-in for the Baidu map SDK's forward geocoding result (never produced: the app only reverse geocodes). */
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {
}
