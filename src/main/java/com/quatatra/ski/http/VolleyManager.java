/*
 * Keeps one app-wide Volley queue in a static field. init creates the queue, and addRequest tags
 * each request and adds it to that queue.
 */
package com.quatatra.ski.http;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * The request queue of the API calls; init must run before the first addRequest.
 */
public class VolleyManager {
	private static RequestQueue requestQueue;

	public static void init(Context context) {
		// Calling init again replaces the queue, and requests already in the old queue stay there.
		requestQueue = Volley.newRequestQueue(context);
	}

	public static void addRequest(Request<?> request, Object tag) {
		request.setTag(tag);
		// Before init has run, requestQueue is null and this throws a NullPointerException.
		requestQueue.add(request);
	}
}
