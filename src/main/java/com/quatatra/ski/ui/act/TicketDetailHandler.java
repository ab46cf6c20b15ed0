/*
 * Handles the ticket detail result on the main thread. Code 1 text accepted by checkResponse is
 * parsed by Gson into the activity's ticket, and the map is shown only when parsing yields a
 * ticket. Code 2 shows a failure toast.
 */
package com.quatatra.ski.ui.act;

import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.quatatra.ski.model.TicketModel;

class TicketDetailHandler extends Handler {

	final TicketDetailAct activity;

	TicketDetailHandler(TicketDetailAct act) {
		this.activity = act;
	}

	@Override
	public void handleMessage(Message msg) {
		activity.dismissProgress();
		switch (msg.what) {
		case 1:
			String data = msg.obj.toString();
			if (activity.checkResponse(data)) {
				Gson gson = new Gson();
				activity.ticket = gson.fromJson(data,
						TicketModel.class);
				if (activity.ticket != null) {
					activity.showMap();
				}
			}
			break;
		case 2:
			activity.showToast("获取雪票详情失败");
			break;

		default:
			break;
		}
	}

}
