/*
 * Result listener that opens the order detail on both success and failure, so the flow goes on
 * whatever the action's result.
 */
package com.quatatra.ski.ui.act;

import com.quatatra.ski.listener.ResultListener;

class DeliveryAddressActionCallback implements ResultListener {
	
	final DeliveryAddressAct activity;

	DeliveryAddressActionCallback(DeliveryAddressAct activity) {
		this.activity = activity;
	}
	
	@Override
	public void onSuccess() {
		activity.openOrderDetail();
	}

	@Override
	public void onFailure(String result) {
		activity.openOrderDetail();
	}
	
}
