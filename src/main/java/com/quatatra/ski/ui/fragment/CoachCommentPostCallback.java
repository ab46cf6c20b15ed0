/*
 * Relays a comment post result to the fragment's refreshHandler, with the body as what 3 or an
 * empty what 4 on error. The result is then handled on that handler's thread rather than inside
 * the network callback.
 */
package com.quatatra.ski.ui.fragment;

import android.os.Message;

import com.android.volley.VolleyError;
import com.quatatra.ski.http.ResponseCallback;

class CoachCommentPostCallback extends ResponseCallback<String> {
	final CoachFragment fragment;

	CoachCommentPostCallback(final CoachFragment coachFragment) {
		this.fragment = coachFragment;
	}

	@Override
	public void onSuccess(final String response) {
		super.onSuccess(response);
		final Message msg = this.fragment.refreshHandler
				.obtainMessage();
		msg.what = 3;
		msg.obj = response;
		this.fragment.refreshHandler.sendMessage(msg);
	}

	@Override
	public void onError(final VolleyError volleyError) {
		super.onError(volleyError);
		this.fragment.refreshHandler.sendEmptyMessage(4);
	}
}
