/*
 * Relays the share upload outcome to ShareAct's handler, where ShareHandler decides between
 * success and failure. The response string goes as code 1, and an error as code 2.
 */
package com.quatatra.ski.ui.act;

import android.os.Message;

import com.android.volley.VolleyError;
import com.quatatra.ski.http.ResponseCallback;

class ShareRequestListener extends ResponseCallback<String> {

	final ShareAct activity;

	ShareRequestListener(ShareAct activity) {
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
