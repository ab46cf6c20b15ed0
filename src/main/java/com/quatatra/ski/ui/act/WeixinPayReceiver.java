/*
 * Ties the pay broadcast to a TicketOrderDetailActionCallback built from the activity when the
 * receiver is created.
 */
package com.quatatra.ski.ui.act;

/**
 * The WeChat pay result broadcast for TicketOrderDetailAct, handled as its pay listener handles it.
 */
class WeixinPayReceiver extends PayResultReceiver {

	WeixinPayReceiver(TicketOrderDetailAct act) {
		super(new TicketOrderDetailActionCallback(act));
	}

}
