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

	CoachResponseCallback(final CoachFragment detailFragment) {
		this.fragment = detailFragment;
	}

	@Override
	public void onSuccess(final String s) {
		super.onSuccess(s);
		final Message obtainMessage = this.fragment.coachListHandler
				.obtainMessage();
		obtainMessage.what = 1;
		obtainMessage.obj = s;
		this.fragment.coachListHandler.sendMessage(obtainMessage);
	}

	@Override
	public void onError(final VolleyError volleyError) {
		super.onError(volleyError);
		this.fragment.coachListHandler.sendEmptyMessage(2);
	}
}
