/*
 * Posts the equipment detail outcome to the activity's dataHandler: what 1 with the response text
 * on success, what 2 on error. Unlike most callbacks here, it does not call the parent's methods
 * first.
 */
package com.quatatra.ski.ui.act;

import android.os.Message;

import com.android.volley.VolleyError;
import com.quatatra.ski.http.ResponseCallback;

class EquipmentBuyDetailRequestCallback extends ResponseCallback<String> {
	
	final EquipmentBuyAct activity;
	
	EquipmentBuyDetailRequestCallback(EquipmentBuyAct activity) {
		this.activity = activity;
	}
	
	@Override
	public void onSuccess(String result) {
		Message message = activity.dataHandler.obtainMessage();
		message.what = 1;
		message.obj = result;
		activity.dataHandler.sendMessage(message);
	}

	@Override
	public void onError(VolleyError error) {
		Message message = activity.dataHandler.obtainMessage();
		message.what = 2;
		activity.dataHandler.sendMessage(message);
	}
	
}
