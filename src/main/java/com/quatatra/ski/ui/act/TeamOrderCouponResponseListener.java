/*
 * Relays the coupon lookup for a team order to the activity's handler, as code 5 with the response
 * text or as code 6 on error.
 */
package com.quatatra.ski.ui.act;

import android.os.Message;

import com.android.volley.VolleyError;
import com.quatatra.ski.http.ResponseCallback;

class TeamOrderCouponResponseListener extends
		ResponseCallback<String> {

	final TeamOrderAct activity;

	TeamOrderCouponResponseListener(TeamOrderAct act) {
		this.activity = act;
	}

	@Override
	public void onSuccess(String obj) {
		// The base callback runs before the message is posted, on both success and error.
		super.onSuccess(obj);
		Message msg = activity.handler.obtainMessage();
		msg.what = 5;
		msg.obj = obj;
		activity.handler.sendMessage(msg);
	}

	@Override
	public void onError(VolleyError error) {
		super.onError(error);
		Message msg = activity.handler.obtainMessage();
		msg.what = 6;
		activity.handler.sendMessage(msg);
	}

}
