/*
 * Switches between the weekend and weekday time options, marking one view selected and loading the
 * dates that match it.
 */
package com.quatatra.ski.ui.act;

import android.view.View;

import com.quatatra.ski.R;

class TeamOrderTimeClickListener implements View.OnClickListener {

	final TeamOrderAct activity;

	TeamOrderTimeClickListener(TeamOrderAct act) {
		this.activity = act;
	}

	@Override
	public void onClick(View v) {
		// Clicking the option already chosen returns early, so its dates are not loaded again.
		if (v.getId() == activity.selectedTimeId) {
			return;
		}
		activity.selectedTimeId = v.getId();
		// 选中效果处理
		activity.weekendView.setSelected(false);
		activity.weekdayView.setSelected(false);
		// Both views were just cleared, so an id matching neither option leaves nothing selected
		// and loads no dates.
		switch (activity.selectedTimeId) {
		case R.id.team_time_1:
			activity.weekendView.setSelected(true);
			activity.loadDates(true);
			break;
		case R.id.team_time_2:
			activity.weekdayView.setSelected(true);
			activity.loadDates(false);
			break;
		}
	}
}
