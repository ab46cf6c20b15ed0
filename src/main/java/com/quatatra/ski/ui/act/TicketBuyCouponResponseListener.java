/*
 * Sends the ticket coupon lookup result to payHandler, as code 1 with the response text or code 2
 * on error, after the base callback has run. These codes mean coupons only on payHandler, because
 * the detail handler uses 1 and 2 for the ticket itself.
 */
package com.quatatra.ski.ui.act;

import android.os.Message;

import com.android.volley.VolleyError;
import com.quatatra.ski.http.ResponseCallback;

class TicketBuyCouponResponseListener extends
		ResponseCallback<String> {

	final TicketBuyAct activity;

	TicketBuyCouponResponseListener(TicketBuyAct act) {
		this.activity = act;
	}

	@Override
	public void onSuccess(String obj) {
		super.onSuccess(obj);
		Message msg = activity.payHandler.obtainMessage();
		msg.what = 1;
		msg.obj = obj;
		activity.payHandler.sendMessage(msg);
	}

	@Override
	public void onError(VolleyError error) {
		super.onError(error);
		Message msg = activity.payHandler.obtainMessage();
		msg.what = 2;
		activity.payHandler.sendMessage(msg);
	}

}
