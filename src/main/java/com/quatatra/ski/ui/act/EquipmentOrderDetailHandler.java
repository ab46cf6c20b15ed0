/*
 * Shows the equipment order once loaded: after the progress dialog closes, what 1 passes a checked
 * response to showOrder, and both a failed check and what 2 show the same failure toast.
 */
package com.quatatra.ski.ui.act;

import android.os.Handler;
import android.os.Message;

class EquipmentOrderDetailHandler extends Handler {

	final EquipmentOrderDetailAct activity;
	
	EquipmentOrderDetailHandler(EquipmentOrderDetailAct activity) {
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		activity.dismissProgress();
		
		switch (msg.what) {
		case 1:
			String result = msg.obj.toString();
			if (activity.checkResponse(result)) {
				activity.showOrder(result);
			} else {
				activity.showToast("获取订单详情失败！");
			}
			break;
		case 2:
			activity.showToast("获取订单详情失败！");
			break;
		}
	}
	
}
