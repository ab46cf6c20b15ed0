package com.quatatra.ski.ui.act;

import android.os.Message;

import com.android.volley.VolleyError;
import com.quatatra.ski.http.ResponseCallback;

/**
 * Send-code result for the forget screen: what 1 carries the response and what 2 marks an error.
 * These codes must stay distinct from the 3/4 used for the password reset.
 */
class ForgetSendCodeCallback extends ResponseCallback<String> {
	
	final ForgetAct activity;

	ForgetSendCodeCallback(ForgetAct activity) {
		this.activity = activity;
	}
	
	@Override
	public void onSuccess(String result) {
		super.onSuccess(result);
		
		Message message = activity.resultHandler.obtainMessage();
		message.what = 1;
		message.obj = result;
		activity.resultHandler.sendMessage(message);
	}

	@Override
	public void onError(VolleyError error) {
		super.onError(error);
		
		Message message = activity.resultHandler.obtainMessage();
		message.what = 2;
		activity.resultHandler.sendMessage(message);
	}
	
}
