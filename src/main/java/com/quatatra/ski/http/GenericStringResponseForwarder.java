/*
 * Volley listener for postString that passes the body to onSuccess and then calls onFinish, in
 * that order.
 */
package com.quatatra.ski.http;

import com.android.volley.Response;

final class GenericStringResponseForwarder implements Response.Listener<String> {
	final ResponseCallback callback;

	GenericStringResponseForwarder(ResponseCallback callback)
	{
		this.callback = callback;
	}

	@Override
	public void onResponse(String response)
	{
		this.callback.onSuccess(response);
		this.callback.onFinish();
	}
}
