/*
 * Result listener for the appointment success screen that opens the class detail whether the
 * action succeeds or fails, so the failure data is ignored.
 */
package com.quatatra.ski.ui.act;

import com.quatatra.ski.listener.ResultListener;

class AppointmentSuccessActionCallback implements ResultListener {

	final AppointmentSuccessAct activity;

	AppointmentSuccessActionCallback(AppointmentSuccessAct activity) {
		this.activity = activity;
	}

	@Override
	public void onFailure(String data) {
		activity.openClassDetail();
	}

	@Override
	public void onSuccess() {
		activity.openClassDetail();
	}

}
