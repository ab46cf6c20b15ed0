/*
 * Shows the equipment detail once loaded. Every message closes the progress dialog. What 1 is
 * checked, parsed into an EquipmentModel and shown when not null, and what 2 shows a failure
 * toast.
 */
package com.quatatra.ski.ui.act;

import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.quatatra.ski.model.EquipmentModel;

class EquipmentDetailHandler extends Handler {

	final EquipmentDetailAct activity;
	
	EquipmentDetailHandler(EquipmentDetailAct activity) {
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
					activity.showEquipment();
				}
			}
			break;
		case 2:
			activity.showToast("获取装备详情失败");
			break;
		}
	}
	
}
