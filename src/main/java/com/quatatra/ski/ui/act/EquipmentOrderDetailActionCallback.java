package com.quatatra.ski.ui.act;

import com.quatatra.ski.listener.ResultListener;

/**
 * Reloads the order when the payment succeeds. Failure needs no further step here.
 */
class EquipmentOrderDetailActionCallback implements ResultListener {

	final EquipmentOrderDetailAct activity;
	
	EquipmentOrderDetailActionCallback(EquipmentOrderDetailAct activity) {
		this.activity = activity;
	}
	
	@Override
	public void onSuccess() {
		activity.loadOrder();
	}

	@Override
	public void onFailure(String result) {
	}
}
