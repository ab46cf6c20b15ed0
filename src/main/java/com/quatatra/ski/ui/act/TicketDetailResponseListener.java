/*
 * Forwards the ticket detail request result to the activity's detailHandler. Success posts code 1
 * with the response string, and error posts code 2 with no payload, for TicketDetailHandler to
 * handle on its thread.
 */
package com.quatatra.ski.ui.act;

import android.os.Message;

import com.android.volley.VolleyError;
import com.quatatra.ski.http.ResponseCallback;

class TicketDetailResponseListener extends ResponseCallback<String> {

	final TicketDetailAct activity;

	TicketDetailResponseListener(TicketDetailAct act) {
		this.activity = act;
	}

	@Override
	public void onSuccess(String obj) {
		Message msg = activity.detailHandler.obtainMessage();
		msg.what = 1;
		msg.obj = obj;
		activity.detailHandler.sendMessage(msg);
	}

	@Override
	public void onError(VolleyError error) {
		Message msg = activity.detailHandler.obtainMessage();
		msg.what = 2;
		activity.detailHandler.sendMessage(msg);
	}

}
