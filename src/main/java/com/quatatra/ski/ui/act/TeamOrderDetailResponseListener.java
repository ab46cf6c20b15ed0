/*
 * Forwards the team order detail request result to the activity's handler. Success posts code 1
 * with the response string, and error posts code 2 with no payload, for TeamOrderDetailHandler to
 * process on its thread.
 */
package com.quatatra.ski.ui.act;

import android.os.Message;

import com.android.volley.VolleyError;
import com.quatatra.ski.http.ResponseCallback;

class TeamOrderDetailResponseListener extends
		ResponseCallback<String> {

	final TeamOrderDetailAct activity;

	TeamOrderDetailResponseListener(TeamOrderDetailAct act) {
		this.activity = act;
	}

	@Override
	public void onSuccess(String obj) {
		Message msg = activity.handler.obtainMessage();
		msg.what = 1;
		msg.obj = obj;
		activity.handler.sendMessage(msg);
	}

	@Override
	public void onError(VolleyError error) {
		Message msg = activity.handler.obtainMessage();
		msg.what = 2;
		activity.handler.sendMessage(msg);
	}

}
