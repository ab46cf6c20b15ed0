/*
 * Ties the pay broadcast to a TeamOrderSuccessActionCallback built from the activity when the
 * receiver is created.
 */
package com.quatatra.ski.ui.act;

/**
 * The WeChat pay result broadcast for TeamOrderSuccessAct, handled as its pay listener handles it.
 */
class TeamOrderSuccessPayReceiver extends PayResultReceiver {

	TeamOrderSuccessPayReceiver(TeamOrderSuccessAct act) {
		super(new TeamOrderSuccessActionCallback(act));
	}

}
