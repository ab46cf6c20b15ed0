/*
 * Handles the ticket detail result for the buy screen. Code 1 text accepted by checkResponse is
 * parsed into the activity's ticket, and only a non-null ticket starts the coupon lookup and the
 * ticket display. Code 2 shows a failure toast.
 */
package com.quatatra.ski.ui.act;

import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.quatatra.ski.model.TicketModel;

class TicketBuyHandler extends Handler {

	final TicketBuyAct activity;

	TicketBuyHandler(TicketBuyAct ticketBuyAct) {
		this.activity = ticketBuyAct;
	}

	public void handleMessage(Message msg) {
		activity.dismissProgress();
		switch (msg.what) {
		case 1:
			String data = msg.obj.toString();
			if (activity.checkResponse(data)) {
				Gson gson = new Gson();
				activity.ticket = gson
						.fromJson(data, TicketModel.class);
				if (activity.ticket != null) {
					activity.loadCoupons();
					activity.showTicket();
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
