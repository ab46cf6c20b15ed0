/*
 * Relays the activity request's outcome to the activity's handler, which does the screen work on
 * its own thread: success sends what 1 with the response text as obj, and an error sends what 2
 * with no obj.
 */
package com.quatatra.ski.ui.act;

import android.os.Message;

import com.android.volley.VolleyError;
import com.quatatra.ski.http.ResponseCallback;

class ActivityRequestCallback extends ResponseCallback<String> {
	
	final ActivityAct activity;

	ActivityRequestCallback(ActivityAct activity) {
		this.activity = activity;
	}
	
	@Override
	public void onSuccess(String result) {
		super.onSuccess(result);
		
		Message message = activity.handler.obtainMessage();
		message.what = 1;
		message.obj = result;
		activity.handler.sendMessage(message);
	}

	@Override
	public void onError(VolleyError error) {
		super.onError(error);
		
		Message message = activity.handler.obtainMessage();
		message.what = 2;
		activity.handler.sendMessage(message);
	}
	
}
