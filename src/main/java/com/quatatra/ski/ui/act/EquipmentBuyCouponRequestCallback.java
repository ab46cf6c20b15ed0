/*
 * Forwards the coupon request's outcome to the activity's resultHandler: success as what 1 with
 * the response text in obj, an error as what 2. Both call the parent callback first, and the
 * handler then updates the coupon views.
 */
package com.quatatra.ski.ui.act;

import android.os.Message;

import com.android.volley.VolleyError;
import com.quatatra.ski.http.ResponseCallback;

class EquipmentBuyCouponRequestCallback extends ResponseCallback<String> {
	
	final EquipmentBuyAct activity;

	EquipmentBuyCouponRequestCallback(EquipmentBuyAct activity) {
		this.activity = activity;
	}
	
	@Override
	public void onSuccess(String result) {
		super.onSuccess(result);
		
		Message message = activity.resultHandler.obtainMessage();
		message.what = 1;
		message.obj = result;
		activity.resultHandler.sendMessage(message);
	}

	@Override
	public void onError(VolleyError error) {
		super.onError(error);
		
		Message message = activity.resultHandler.obtainMessage();
		message.what = 2;
		activity.resultHandler.sendMessage(message);
	}
	
}
