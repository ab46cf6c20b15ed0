/*
 * Forwards the team detail network result to the activity's handler. Success posts code 1 with the
 * response string as obj, and error posts code 2 with no payload, so TeamDetailHandler does the UI
 * work on its own thread.
 */
package com.quatatra.ski.ui.act;

import android.os.Message;

import com.android.volley.VolleyError;
import com.quatatra.ski.http.ResponseCallback;

class TeamDetailResponseListener extends ResponseCallback<String> {

	final TeamDetailAct activity;

	TeamDetailResponseListener(TeamDetailAct act) {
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
