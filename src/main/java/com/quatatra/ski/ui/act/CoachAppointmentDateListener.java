package com.quatatra.ski.ui.act;

import android.view.View;

import com.quatatra.ski.R;
import com.quatatra.ski.view.DatePickerDialog;

/**
 * Date picker listener for the appointment screen; a cancel changes nothing, a chosen date is
 * selected among the offered dates.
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
		// The picked date is chosen as if its day were tapped, when it is on offer.
		View day = activity.findViewById(R.id.coach_appointment_date_ll).findViewWithTag(String.format("%04d-%02d-%02d", year, monthOfYear, dayOfMonth));
		if (day != null && !day.isSelected()) {
			day.performClick();
		}
	}

}
