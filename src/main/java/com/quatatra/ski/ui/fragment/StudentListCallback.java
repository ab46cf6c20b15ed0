/*
 * Hands the student-list result from the network callback to CoachClassSection's studentHandler,
 * where StudentListHandler applies it.
 */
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
	public void onSuccess(final String response) {
		super.onSuccess(response);
		final Message message = this.fragment.studentHandler.obtainMessage();
		message.what = 1;
		message.obj = response;
		this.fragment.studentHandler.sendMessage(message);
	}

	@Override
	public void onError(final VolleyError volleyError) {
		super.onError(volleyError);
		// sendEmptyMessage carries only the code, which is all StudentListHandler needs for a
		// failure.
		this.fragment.studentHandler.sendEmptyMessage(2);
	}
}
