package com.quatatra.ski.ui.act;

import android.os.Message;

import com.android.volley.VolleyError;
import com.quatatra.ski.http.ResponseCallback;

/**
 * Posts to registerHandler with what 1 and the response string on success, and what 2 with no obj
 * on error.
 */
class RegisterCodeCallback extends ResponseCallback<String> {

	final RegisterAct activity;

	RegisterCodeCallback(RegisterAct activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(String response) {
		super.onSuccess(response);
		Message msg = activity.registerHandler.obtainMessage();
		msg.what = 1;
		msg.obj = response;
		activity.registerHandler.sendMessage(msg);
	}

	@Override
	public void onError(VolleyError error) {
		super.onError(error);
		Message msg = activity.registerHandler.obtainMessage();
		msg.what = 2;
		activity.registerHandler.sendMessage(msg);
	}
}
