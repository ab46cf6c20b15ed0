package com.quatatra.ski.ui.act;

import android.os.Message;

import com.android.volley.VolleyError;
import com.quatatra.ski.http.ResponseCallback;

/**
 * Posts to detailHandler, not payHandler. Codes 1 and 2 also appear on payHandler with a different
 * meaning.
 */
class TicketBuyResponseListener extends ResponseCallback<String> {

	final TicketBuyAct activity;

	TicketBuyResponseListener(TicketBuyAct act) {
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
