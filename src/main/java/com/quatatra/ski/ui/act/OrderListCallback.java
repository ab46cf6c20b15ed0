/*
 * Forwards Volley results to OrderListAct's handler. A success posts message 1 with the response
 * string as obj, and an error posts message 2 with no obj, which the handler shows as a fetch
 * failure.
 */
package com.quatatra.ski.ui.act;

import android.os.Message;

import com.android.volley.VolleyError;
import com.quatatra.ski.http.ResponseCallback;

class OrderListCallback extends ResponseCallback<String> {

	final OrderListAct activity;

	OrderListCallback(OrderListAct activity) {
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
