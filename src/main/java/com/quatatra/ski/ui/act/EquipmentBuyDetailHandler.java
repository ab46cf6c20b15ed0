/*
 * Loads the equipment detail into the purchase screen: what 1 is checked, parsed into an
 * EquipmentModel and, when not null, starts the coupon load and binds the views; what 2 shows a
 * toast.
 */
package com.quatatra.ski.ui.act;

import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.quatatra.ski.model.EquipmentModel;

class EquipmentBuyDetailHandler extends Handler {

	final EquipmentBuyAct activity;
	
	EquipmentBuyDetailHandler(EquipmentBuyAct activity) {
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		activity.dismissProgress();
		switch (msg.what) {
		case 1:
			String result = msg.obj.toString();
			if (activity.checkResponse(result)) {
				Gson gson = new Gson();
				activity.equipment = gson.fromJson(result, EquipmentModel.class);
				if (activity.equipment != null) {
					// Coupons are requested before binding, and only once an equipment model
					// exists.
					activity.loadCoupons();
					activity.bindEquipment();
				}
			}
			break;
		case 2:
			activity.showToast("获取装备详情失败");
			break;
		}
	}
	
}
