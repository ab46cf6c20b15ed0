/*
 * Toggles a lesson day button and keeps the activity's selectedDates in step with it, using the
 * view's tag text as the date key.
 */
package com.quatatra.ski.ui.act;

import android.view.View;

class TeamOrderLessonDayClickListener implements View.OnClickListener {

	final TeamOrderAct activity;

	TeamOrderLessonDayClickListener(TeamOrderAct act) {
		this.activity = act;
	}

	@Override
	public void onClick(View v) {
		if (v.isSelected()) {
			v.setSelected(false);
			try {
				activity.selectedDates.remove(v.getTag().toString());
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// The limit is the team's day count parsed from a string. With 2 days, a third
			// unselected day is refused with a toast and stays unselected.
			if (activity.selectedDates.size() < Integer
					.parseInt(activity.team.getDays())) {
				v.setSelected(true);
				activity.selectedDates.add(v.getTag().toString());
			} else {
				activity.showToast("该课程只能预约"
						+ activity.team.getDays() + "天");
			}
		}
	}
}
