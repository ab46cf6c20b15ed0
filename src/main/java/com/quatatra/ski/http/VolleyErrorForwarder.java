/*
 * Adapts Volley's error listener to a ResponseCallback, handing each VolleyError to onError
 * unchanged.
 */
package com.quatatra.ski.http;

import com.android.volley.Response;
import com.android.volley.VolleyError;

final class VolleyErrorForwarder implements Response.ErrorListener {
	final ResponseCallback callback;

	VolleyErrorForwarder(ResponseCallback callback) {
		this.callback = callback;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		// As with the other error adapter, only onError is invoked here.
		this.callback.onError(error);
	}
}
