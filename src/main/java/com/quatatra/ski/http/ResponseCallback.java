/*
 * The base class for request results, where every hook does nothing. Subclasses override only the
 * hooks they need. An override of onError that does not call super skips both onFailure and
 * onFinish.
 */
package com.quatatra.ski.http;

import com.android.volley.VolleyError;

/**
 * Result of one request. ApiClient calls onPre before sending, then onSuccess or onError, then
 * onFinish. onError passes the failure on to onFailure and onFinish, so subclasses may override
 * either level.
 */
public abstract class ResponseCallback<T> {

	public void onPre() {
	}

	public void onSuccess(T response) {
	}

	public void onError(VolleyError error) {
		// A null error reaches onFailure as a null message.
		onFailure(error == null ? null : error.getMessage());
		onFinish();
	}

	public void onFailure(String error) {
	}

	public void onFinish() {
	}
}
