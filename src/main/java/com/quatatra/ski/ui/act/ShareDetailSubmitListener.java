/*
 * Forwards the comment-send result to ShareDetailAct's commentHandler, so it reaches the activity
 * on that handler's thread. Success goes as code 3 with the response text, and an error as code 4.
 */
package com.quatatra.ski.ui.act;

import android.os.Message;

import com.android.volley.VolleyError;
import com.quatatra.ski.http.ResponseCallback;

class ShareDetailSubmitListener extends ResponseCallback<String> {

	final ShareDetailAct activity;

	ShareDetailSubmitListener(ShareDetailAct activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(String response) {
		super.onSuccess(response);
		Message msg = activity.commentHandler.obtainMessage();
		// Code 3 keeps clear of the load listener's codes 1 and 2 on the same handler.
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
