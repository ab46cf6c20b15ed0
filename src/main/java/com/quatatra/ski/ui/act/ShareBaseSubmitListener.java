package com.quatatra.ski.ui.act;

import android.os.Message;

import com.android.volley.VolleyError;
import com.quatatra.ski.http.ResponseCallback;

/**
 * Uses codes 3 and 4 on commentHandler, so it does not clash with the load listener's codes 1 and
 * 2 on the same handler.
 */
class ShareBaseSubmitListener extends ResponseCallback<String> {

	final ShareBaseAct activity;

	ShareBaseSubmitListener(ShareBaseAct activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(String response) {
		super.onSuccess(response);
		Message msg = activity.commentHandler.obtainMessage();
		msg.what = 3;
		msg.obj = response;
		activity.commentHandler.sendMessage(msg);
	}

	@Override
	public void onError(VolleyError error) {
		super.onError(error);
		Message msg = activity.commentHandler.obtainMessage();
		msg.what = 4;
		activity.commentHandler.sendMessage(msg);
	}

}
