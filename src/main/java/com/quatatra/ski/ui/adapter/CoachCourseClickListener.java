/*
 * Turns a buy-button click into fragment.openAppointment, parsing the row index that getView
 * stored in the button's tag.
 */
package com.quatatra.ski.ui.adapter;

import android.view.View;

 class CoachCourseClickListener implements View.OnClickListener {
	final CoachCourseAdapter adapter;

	CoachCourseClickListener(CoachCourseAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
		adapter.fragment.openAppointment(Integer.parseInt(v.getTag().toString()));
	}
}
