/*
 * Sends the system message request result to SystemMessageAct's handler after the base
 * ResponseCallback handling runs. Success goes as code 1 with the response text, and an error as
 * code 2.
 */
package com.quatatra.ski.ui.act;

import android.os.Message;

import com.android.volley.VolleyError;
import com.quatatra.ski.http.ResponseCallback;

class SystemMessageLoadListener extends ResponseCallback<String> {
	
	final SystemMessageAct activity;
	
	SystemMessageLoadListener(SystemMessageAct activity) {
		this.activity = activity;
	}
	
	@Override
	public void onSuccess(String response) {
		super.onSuccess(response);
		Message msg = activity.handler.obtainMessage();
		msg.what = 1;
		msg.obj = response;
		activity.handler.sendMessage(msg);
	}

	@Override
	public void onError(VolleyError error) {
		super.onError(error);
		Message msg = activity.handler.obtainMessage();
		msg.what = 2;
		activity.handler.sendMessage(msg);
	}

}
