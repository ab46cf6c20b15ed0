package com.quatatra.ski.ui.act;

import com.quatatra.ski.listener.ResultListener;

class TeamOrderDetailActionCallback implements ResultListener {

	final TeamOrderDetailAct activity;

	TeamOrderDetailActionCallback(TeamOrderDetailAct act) {
		this.activity = act;
	}

	@Override
	public void onSuccess(String data) {
	}

	/**
	 * Failure reloads the detail. Success does nothing here.
	 */
	@Override
	public void onFailure() {
		activity.loadDetail();
	}

}
