/*
 * Forwards the comment request's outcome to the activity's refreshHandler: success as what 1 with
 * the response text in obj, an error as what 2. Both pass through the parent callback first, and
 * the handler then does the list work.
 */
package com.quatatra.ski.ui.act;

import android.os.Message;

import com.android.volley.VolleyError;
import com.quatatra.ski.http.ResponseCallback;

class CommentListRequestCallback extends ResponseCallback<String> {
	
	final CommentListAct activity;

	CommentListRequestCallback(CommentListAct activity) {
		this.activity = activity;
	}
	
	@Override
	public void onSuccess(String result) {
		super.onSuccess(result);
		
		Message message = activity.refreshHandler.obtainMessage();
		message.what = 1;
		message.obj = result;
		activity.refreshHandler.sendMessage(message);
	}

	@Override
	public void onError(VolleyError error) {
		super.onError(error);
		
		Message message = activity.refreshHandler.obtainMessage();
		message.what = 2;
		activity.refreshHandler.sendMessage(message);
	}
	
}
