/*
 * Hands the ticket comment-list result to SkiTicketFragment's commentHandler as code 1 with the
 * response, or as code 2 on error, and TicketCommentHandler applies it.
 */
package com.quatatra.ski.ui.fragment;

import android.os.Message;

import com.android.volley.VolleyError;
import com.quatatra.ski.http.ResponseCallback;

class TicketCommentListCallback extends ResponseCallback<String> { 
	
	final SkiTicketFragment owner;
	
	TicketCommentListCallback(SkiTicketFragment owner) {
		this.owner = owner;
	}
	
	@Override
	public void onSuccess(String response) {
		super.onSuccess(response);
		Message msg = owner.commentHandler.obtainMessage();
		msg.what = 1;
		msg.obj = response;
		owner.commentHandler.sendMessage(msg);
	}
    
	@Override
    public void onError(VolleyError error) {
		super.onError(error);
    	Message msg = owner.commentHandler.obtainMessage();
		// A failure carries no payload, only the code.
		msg.what = 2;
		owner.commentHandler.sendMessage(msg);
    }
}
