/*
 * Posts the appointment request's outcome to CoachAppointmentAct.submitHandler. Codes 1 and 2
 * belong to this callback; the order and coupon callbacks on the same handler must not reuse them.
 */
package com.quatatra.ski.ui.act;

import android.os.Message;

import com.android.volley.VolleyError;
import com.quatatra.ski.http.ResponseCallback;

/**
 * Posts the appointment request result to submitHandler: what 1 carries the raw response text and
 * what 2 carries no payload.
 */
class CoachAppointmentDatesCallback extends ResponseCallback<String> {
	
	final CoachAppointmentAct activity;

	CoachAppointmentDatesCallback(CoachAppointmentAct activity) {
		this.activity = activity;
	}
	
	@Override
	public void onSuccess(String result) {
		// super.onSuccess runs before the message is posted, so the base handling always happens
		// first.
		super.onSuccess(result);
		
		Message message = activity.submitHandler.obtainMessage();
		message.what = 1;
		message.obj = result;
		activity.submitHandler.sendMessage(message);
	}

	@Override
	public void onError(VolleyError error) {
		super.onError(error);
		
		// The VolleyError is dropped after super.onError, so the handler only learns that the
		// request failed.
		Message message = activity.submitHandler.obtainMessage();
		message.what = 2;
		activity.submitHandler.sendMessage(message);
	}
	
}
