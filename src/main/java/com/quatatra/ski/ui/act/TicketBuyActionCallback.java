/*
 * Result listener for the ticket purchase screen that opens the order detail whether the action
 * succeeds or fails, ignoring the failure data.
 */
package com.quatatra.ski.ui.act;

import com.quatatra.ski.listener.ResultListener;

class TicketBuyActionCallback implements ResultListener {

	final TicketBuyAct activity;

	TicketBuyActionCallback(TicketBuyAct activity) {
		this.activity = activity;
	}

	@Override
	public void onFailure(String data) {
		activity.openOrderDetail();
	}

	@Override
	public void onSuccess() {
		activity.openOrderDetail();
	}

}
