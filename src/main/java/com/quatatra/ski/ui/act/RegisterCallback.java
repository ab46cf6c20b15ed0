package com.quatatra.ski.ui.act;

import android.os.Message;

import com.android.volley.VolleyError;
import com.quatatra.ski.http.ResponseCallback;

/**
 * Posts to registerHandler with what 3 and the response string on success, and what 4 on error.
 * These codes must stay distinct from 1 and 2.
 */
class RegisterCallback extends ResponseCallback<String> {

	final RegisterAct activity;

	RegisterCallback(RegisterAct activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(String response) {
		super.onSuccess(response);
		Message msg = activity.registerHandler.obtainMessage();
		msg.what = 3;
		msg.obj = response;
		activity.registerHandler.sendMessage(msg);
	}

	@Override
	public void onError(VolleyError error) {
		super.onError(error);
		Message msg = activity.registerHandler.obtainMessage();
		msg.what = 4;
		activity.registerHandler.sendMessage(msg);
	}

}
