/*
 * Relays a response to the fragment's refreshHandler as what 1 with the body, or as an empty what
 * 2 on error. In CoachCommentHandler these codes mean a comment list to parse and a failed
 * refresh.
 */
package com.quatatra.ski.ui.fragment;

import android.os.Message;

import com.android.volley.VolleyError;
import com.quatatra.ski.http.ResponseCallback;

class CoachInfoCallback extends ResponseCallback<String> {
	final CoachFragment fragment;

	CoachInfoCallback(final CoachFragment coachFragment) {
		this.fragment = coachFragment;
	}

	@Override
	public void onSuccess(final String response) {
		super.onSuccess(response);
		final Message msg = this.fragment.refreshHandler
				.obtainMessage();
		msg.what = 1;
		msg.obj = response;
		this.fragment.refreshHandler.sendMessage(msg);
	}

	@Override
	public void onError(final VolleyError volleyError) {
		super.onError(volleyError);
		this.fragment.refreshHandler.sendEmptyMessage(2);
	}
}
