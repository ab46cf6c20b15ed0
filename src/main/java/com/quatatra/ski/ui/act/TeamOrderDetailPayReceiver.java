/*
 * Ties the pay broadcast to a TeamOrderDetailActionCallback built from the activity when the
 * receiver is created.
 */
package com.quatatra.ski.ui.act;

/**
 * The WeChat pay result broadcast for TeamOrderDetailAct, handled as its pay listener handles it.
 */
class TeamOrderDetailPayReceiver extends PayResultReceiver {

	TeamOrderDetailPayReceiver(TeamOrderDetailAct act) {
		super(new TeamOrderDetailActionCallback(act));
	}

}
