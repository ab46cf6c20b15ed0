/*
 * Turns network results for the appointment list into handler messages. Success posts what=1 with
 * the response string as obj, and an error posts what=2 with no payload. The list is therefore
 * only changed inside AppointmentListHandler, on the handler's thread.
 */
package com.quatatra.ski.ui.act;

import android.os.Message;

import com.android.volley.VolleyError;
import com.quatatra.ski.http.ResponseCallback;

class AppointmentListRequestCallback extends ResponseCallback<String> {

	final AppoitmentListAct activity;

	AppointmentListRequestCallback(AppoitmentListAct activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onSuccess(String response) {
		super.onSuccess(response);
		Message message = this.activity.handler.obtainMessage();
		message.what = 1;
		message.obj = response;
		this.activity.handler.sendMessage(message);
	}

	@Override
	public void onError(VolleyError error) {
		super.onError(error);
		Message message = this.activity.handler.obtainMessage();
		message.what = 2;
		this.activity.handler.sendMessage(message);
	}

}
