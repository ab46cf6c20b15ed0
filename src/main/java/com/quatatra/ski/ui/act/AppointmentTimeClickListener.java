package com.quatatra.ski.ui.act;

import android.view.View;

import com.quatatra.ski.R;

//时间约定的监听
class AppointmentTimeClickListener implements View.OnClickListener {

    final CoachAppointmentAct activity;

    AppointmentTimeClickListener(CoachAppointmentAct activityValue) {
        activity = activityValue;
    }

    @Override
    public void onClick(View v) {
        // selectedTimeViewId holds the id of the last clicked time view; clicking the same view
        // again does nothing.
        if (v.getId() != activity.selectedTimeViewId) {
            activity.selectedTimeViewId = v.getId();
            // Both options are cleared first, so at most one stays selected.
            activity.weekTimeText.setSelected(false);
            activity.normalTimeText.setSelected(false);
            switch (activity.selectedTimeViewId) {
                case R.id.coach_appointment_time_week:
                    activity.weekTimeText.setSelected(true);
                    activity.renderDates(true);
                    break;
                case R.id.coach_appointment_time_normal:
                    activity.normalTimeText.setSelected(true);
                    activity.renderDates(false);
                    break;
                // An unknown id is still stored but leaves both options deselected and renderDates
                // uncalled.
                default:
                    break;
            }
        }
    }
}
