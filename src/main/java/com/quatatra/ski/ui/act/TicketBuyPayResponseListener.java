/*
 * Posts the payment request result to payHandler: code 5 with the response text on success, or
 * code 6 on error. The base callback runs first in both cases.
 */
package com.quatatra.ski.ui.act;

import android.os.Message;

import com.android.volley.VolleyError;
import com.quatatra.ski.http.ResponseCallback;

class TicketBuyPayResponseListener extends
		ResponseCallback<String> {

	final TicketBuyAct activity;

	TicketBuyPayResponseListener(TicketBuyAct act) {
		this.activity = act;
	}

	@Override
	public void onSuccess(String obj) {
		super.onSuccess(obj);
		Message msg = activity.payHandler.obtainMessage();
		msg.what = 5;
		msg.obj = obj;
		activity.payHandler.sendMessage(msg);
	}

	@Override
	public void onError(VolleyError error) {
		super.onError(error);
		Message msg = activity.payHandler.obtainMessage();
		msg.what = 6;
		activity.payHandler.sendMessage(msg);
	}

}
