/*
 * Posts the equipment order detail outcome to the activity's handler: what 1 with the response
 * text on success, what 2 on error. Neither path calls the parent callback first.
 */
package com.quatatra.ski.ui.act;

import android.os.Message;

import com.android.volley.VolleyError;
import com.quatatra.ski.http.ResponseCallback;

class EquipmentOrderDetailRequestCallback extends ResponseCallback<String> {

	final EquipmentOrderDetailAct activity;
	
	EquipmentOrderDetailRequestCallback(EquipmentOrderDetailAct activity) {
		this.activity = activity;
	}
	
	@Override
	public void onSuccess(String result) {
		Message message = activity.handler.obtainMessage();
		message.what = 1;
		message.obj = result;
		activity.handler.sendMessage(message);
	}

	@Override
	public void onError(VolleyError error) {
		Message message = activity.handler.obtainMessage();
		message.what = 2;
		activity.handler.sendMessage(message);
	}
}
