/*
 * Relays a ticket-list response to the SkiTicketFragment's handler after the base callback runs.
 * Success posts what 1 with the response string, and an error posts what 2, which
 * TicketListHandler turns into the no-data view.
 */
package com.quatatra.ski.ui.fragment;

import android.os.Message;

import com.android.volley.VolleyError;
import com.quatatra.ski.http.ResponseCallback;

class TicketListCallback extends ResponseCallback<String> { 
	
	final SkiTicketFragment owner;
	
	TicketListCallback(SkiTicketFragment owner) {
		this.owner = owner;
	}
	
	@Override
	public void onSuccess(String response) {
		super.onSuccess(response);
		Message msg = owner.handler.obtainMessage();
		msg.what = 1;
		msg.obj = response;
		owner.handler.sendMessage(msg);
	}
    
	@Override
    public void onError(VolleyError error) {
		super.onError(error);
    	Message msg = owner.handler.obtainMessage();
		msg.what = 2;
		owner.handler.sendMessage(msg);
    }
}
