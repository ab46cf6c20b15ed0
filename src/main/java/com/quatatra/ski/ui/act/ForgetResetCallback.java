/*
 * Hands the reply to the password reset request to ForgetAct.resultHandler as a Message, instead
 * of touching views from inside the network callback.
 */
package com.quatatra.ski.ui.act;

import android.os.Message;

import com.android.volley.VolleyError;
import com.quatatra.ski.http.ResponseCallback;

/**
 * Password reset result for the forget screen: what 3 carries the response and what 4 marks an
 * error. These codes must stay distinct from the 1/2 used by the send-code callback on the same
 * handler.
 */
class ForgetResetCallback extends ResponseCallback<String> {
	
	final ForgetAct activity;

	ForgetResetCallback(ForgetAct activity) {
		this.activity = activity;
	}
	
	@Override
	public void onSuccess(String result) {
		// super.onSuccess runs before the message is posted, so the base handling always comes
		// first.
		super.onSuccess(result);
		
		Message message = activity.resultHandler.obtainMessage();
		message.what = 3;
		// obj holds the raw response text for the handler to parse.
		message.obj = result;
		activity.resultHandler.sendMessage(message);
	}

	@Override
	public void onError(VolleyError error) {
		// The VolleyError is not forwarded, so code 4 arrives with no obj.
		super.onError(error);
		
		Message message = activity.resultHandler.obtainMessage();
		message.what = 4;
		activity.resultHandler.sendMessage(message);
	}
	
}
