/*
 * Posts the order submission result to the team order handler: code 3 with the response text on
 * success, and code 4 on error. TeamOrderHandler turns these into opening the success screen or
 * showing a failure toast.
 */
package com.quatatra.ski.ui.act;

import android.os.Message;

import com.android.volley.VolleyError;
import com.quatatra.ski.http.ResponseCallback;

class TeamOrderSubmitResponseListener extends
		ResponseCallback<String> {

	final TeamOrderAct activity;

	TeamOrderSubmitResponseListener(TeamOrderAct act) {
		this.activity = act;
	}

	@Override
	public void onSuccess(String obj) {
		Message msg = activity.handler.obtainMessage();
		msg.what = 3;
		msg.obj = obj;
		activity.handler.sendMessage(msg);
	}

	@Override
	public void onError(VolleyError error) {
		Message msg = activity.handler.obtainMessage();
		msg.what = 4;
		activity.handler.sendMessage(msg);
	}

}
