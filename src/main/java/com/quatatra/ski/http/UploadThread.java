/*
 * Queues a form POST through VolleyManager from a new thread. The request itself still runs on
 * Volley's own threads. VolleyManager.init must have run first.
 */
package com.quatatra.ski.http;

import com.android.volley.Request;

import java.util.HashMap;

/**
 * Posts the params as a form to the action from its own thread, under the given request tag.
 */
final class UploadThread extends Thread {
	final String action;
	final HashMap<String, String> params;
	final String tag;
	final ResponseCallback<String> callback;

	UploadThread(String action, HashMap<String, String> params, String tag,
			ResponseCallback<String> callback) {
		this.action = action;
		this.params = params;
		this.tag = tag;
		this.callback = callback;
	}

	@Override
	public void run() {
		// The action is appended unencoded to the query string. The success and error forwarders
		// both wrap the same callback.
		VolleyManager.addRequest(new ParamsRequest(Request.Method.POST,
				"http://api.service.example/app.php?action=" + action, params,
				new GenericStringResponseForwarder(callback),
				new StringErrorForwarder(callback)), tag);
	}
}
