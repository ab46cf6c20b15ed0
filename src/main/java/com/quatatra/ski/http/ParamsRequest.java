/*
 * A Volley string request that sends a map of values of any type as form fields. getParams turns
 * each value into text when Volley builds the body. parseNetworkResponse always decodes the answer
 * as UTF-8 and keeps the cache data taken from the headers.
 */
package com.quatatra.ski.http;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * A string request whose params are the form body (POST). A null value is sent empty. Answers are
 * decoded as UTF-8 whatever the Content-Type says.
 */
public class ParamsRequest extends StringRequest {
	/**
	 * Held by reference, so a change to the map made before the body is built still reaches the
	 * request.
	 */
	private Map<String, ?> params;

	public ParamsRequest(int method, String url, Map<String, ?> params,
			Response.Listener<String> listener, Response.ErrorListener errorListener) {
		super(method, url, listener, errorListener);
		this.params = params;
	}

	@Override
	protected Map<String, String> getParams() {
		if (params == null) {
			// Returning null makes Volley send no form body.
			return null;
		}
		Map<String, String> body = new HashMap<String, String>();
		for (Map.Entry<String, ?> p : params.entrySet()) {
			// Values are turned into text with toString; for example, Integer 3 becomes "3" and
			// null becomes "".
			body.put(p.getKey(), p.getValue() == null ? "" : p.getValue().toString());
		}
		return body;
	}

	@Override
	protected Response<String> parseNetworkResponse(NetworkResponse response) {
		String text;
		try {
			text = new String(response.data, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// Java platforms must support UTF-8, so this fallback to the default charset is not
			// expected to run.
			text = new String(response.data);
		}
		// The cache entry comes from the response headers, so Volley's usual caching rules still
		// apply.
		return Response.success(text, HttpHeaderParser.parseCacheHeaders(response));
	}
}
