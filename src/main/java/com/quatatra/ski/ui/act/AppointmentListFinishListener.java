/*
 * Finishes the appointment list activity whenever the view this listener is set on is clicked.
 */
package com.quatatra.ski.ui.act;

import android.view.View;

class AppointmentListFinishListener implements View.OnClickListener {

	final AppoitmentListAct activity;

	AppointmentListFinishListener(AppoitmentListAct activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		this.activity.finish();
	}

}
