/*
 * Toggles a day view in the appointment date row, keeping the activity's selectedDates in step
 * with the views' tags and capping the count at the course's day count.
 */
package com.quatatra.ski.ui.act;

import android.view.View;

class CoachAppointmentDayClickListener implements View.OnClickListener {

	final CoachAppointmentAct activity;
	
	CoachAppointmentDayClickListener(CoachAppointmentAct activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View view) {
		if (view.isSelected()) {
			view.setSelected(false);
			try {
				activity.selectedDates.remove(view.getTag().toString());
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// Example: for a 3-day course with 3 dates chosen, a fourth tap only shows the limit
			// toast.
			if (activity.selectedDates.size() < Integer.parseInt(activity.course.getDays())) {
				view.setSelected(true);
				activity.selectedDates.add(view.getTag().toString());
			} else {
				activity.showToast("该课程只能预约" + activity.course.getDays() + "天");
			}
		}
	}
	
}
