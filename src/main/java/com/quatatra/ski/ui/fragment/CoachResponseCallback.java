package com.quatatra.ski.ui.fragment;

import android.os.Message;

import com.android.volley.VolleyError;
import com.quatatra.ski.http.ResponseCallback;

/**
 * Forwards the coach list result to coachListHandler: what 1 with the body, what 2 for a failed
 * request.
 */
class CoachResponseCallback extends ResponseCallback<String> {
	final CoachFragment fragment;

	CoachResponseCallback(final CoachFragment coachFragment) {
		this.fragment = coachFragment;
	}

	@Override
	public void onSuccess(final String response) {
		super.onSuccess(response);
		final Message msg = this.fragment.coachListHandler
				.obtainMessage();
		msg.what = 1;
		msg.obj = response;
		this.fragment.coachListHandler.sendMessage(msg);
	}

	@Override
	public void onError(final VolleyError volleyError) {
		super.onError(volleyError);
		this.fragment.coachListHandler.sendEmptyMessage(2);
	}
}
