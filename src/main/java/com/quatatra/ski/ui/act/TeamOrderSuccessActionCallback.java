/*
 * Result listener for the team order success screen that opens the order detail on both success
 * and failure, ignoring the failure data.
 */
package com.quatatra.ski.ui.act;

import com.quatatra.ski.listener.ResultListener;

class TeamOrderSuccessActionCallback implements ResultListener {

	final TeamOrderSuccessAct activity;

	TeamOrderSuccessActionCallback(TeamOrderSuccessAct act) {
		this.activity = act;
	}

	@Override
	public void onFailure(String data) {
		activity.openDetail();
	}

	@Override
	public void onSuccess() {
		activity.openDetail();
	}

}
