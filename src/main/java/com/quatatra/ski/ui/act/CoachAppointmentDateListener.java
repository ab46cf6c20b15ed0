package com.quatatra.ski.ui.act;

import com.quatatra.ski.view.DatePickerDialog;

/**
 * Date picker listener for the appointment screen; both a cancel and a chosen date leave the
 * activity state unchanged.
 */
class CoachAppointmentDateListener implements DatePickerDialog.DateSelectListener {

	final CoachAppointmentAct activity;
	
	CoachAppointmentDateListener(CoachAppointmentAct activity) {
		this.activity = activity;
	}
	
	@Override
	public void onDateCancel() {
		// do nothing
	}

	@Override
	public void onDateSet(int year, int monthOfYear, int dayOfMonth) {
		// do nothing
	}

}
