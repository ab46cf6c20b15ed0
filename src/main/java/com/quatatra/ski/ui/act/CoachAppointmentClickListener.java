/*
 * Click listener that opens the activity's date picker, whatever view was clicked.
 */
package com.quatatra.ski.ui.act;

import android.view.View;

class CoachAppointmentClickListener implements View.OnClickListener {
	
	final CoachAppointmentAct activity;

	CoachAppointmentClickListener(CoachAppointmentAct activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.showDatePicker();
	}
	
}
