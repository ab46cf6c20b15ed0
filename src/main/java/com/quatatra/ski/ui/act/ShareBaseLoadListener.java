package com.quatatra.ski.ui.act;

import android.os.Message;

import com.android.volley.VolleyError;
import com.quatatra.ski.http.ResponseCallback;

/**
 * Uses codes 1 and 2 on commentHandler. The submit listener uses 3 and 4 on the same handler, so
 * the two code ranges must stay apart.
 */
class ShareBaseLoadListener extends ResponseCallback<String> {

	final ShareBaseAct activity;

	ShareBaseLoadListener(ShareBaseAct activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(String response) {
		super.onSuccess(response);
		Message msg = activity.commentHandler.obtainMessage();
		msg.what = 1;
		msg.obj = response;
		activity.commentHandler.sendMessage(msg);
	}

	@Override
	public void onError(VolleyError error) {
		super.onError(error);
		Message msg = activity.commentHandler.obtainMessage();
		msg.what = 2;
		activity.commentHandler.sendMessage(msg);
	}

}
