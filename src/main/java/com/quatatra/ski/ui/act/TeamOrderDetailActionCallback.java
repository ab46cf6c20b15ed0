/*
 * Result listener that fetches the team order detail again after an action on it succeeds, so the
 * screen reflects the action.
 */
package com.quatatra.ski.ui.act;

import com.quatatra.ski.listener.ResultListener;

class TeamOrderDetailActionCallback implements ResultListener {

	final TeamOrderDetailAct activity;

	TeamOrderDetailActionCallback(TeamOrderDetailAct act) {
		this.activity = act;
	}

	@Override
	public void onFailure(String data) {
	}

	/**
	 * Success reloads the detail. Failure does nothing here.
	 */
	@Override
	public void onSuccess() {
		activity.loadDetail();
	}

}
