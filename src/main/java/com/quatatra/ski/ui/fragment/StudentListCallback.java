package com.quatatra.ski.ui.fragment;

import android.os.Message;

import com.android.volley.VolleyError;
import com.quatatra.ski.http.ResponseCallback;

/**
 * Moves the request result onto studentHandler: what 1 carries the response body, what 2 marks a
 * failed request.
 */
class StudentListCallback extends ResponseCallback<String> {
	final CoachClassSection fragment;

	StudentListCallback(final CoachClassSection fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onSuccess(final String s) {
		super.onSuccess(s);
		final Message obtainMessage = this.fragment.studentHandler.obtainMessage();
		obtainMessage.what = 1;
		obtainMessage.obj = s;
		this.fragment.studentHandler.sendMessage(obtainMessage);
	}

	@Override
	public void onError(final VolleyError volleyError) {
		super.onError(volleyError);
		this.fragment.studentHandler.sendEmptyMessage(2);
	}
}
