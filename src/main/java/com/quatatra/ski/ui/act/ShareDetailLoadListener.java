/*
 * Forwards the comment-list request result to ShareDetailAct's commentHandler: code 1 with the
 * response text, or code 2 on error.
 */
package com.quatatra.ski.ui.act;

import android.os.Message;

import com.android.volley.VolleyError;
import com.quatatra.ski.http.ResponseCallback;

class ShareDetailLoadListener extends ResponseCallback<String> {

	final ShareDetailAct activity;

	ShareDetailLoadListener(ShareDetailAct activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(String response) {
		super.onSuccess(response);
		// Codes 1 and 2 share this handler with the submit listener's codes 3 and 4, so the two
		// ranges must stay apart.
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
