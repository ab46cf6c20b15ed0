/*
 * Closes the coach appointment screen: a click on any view using this listener finishes the
 * CoachAppointmentAct it holds.
 */
package com.quatatra.ski.ui.act;

import android.view.View;

//关闭预约的方法
class CoachAppointmentFinishListener implements View.OnClickListener {

    final CoachAppointmentAct activity;

    CoachAppointmentFinishListener(CoachAppointmentAct activityValue) {
        activity = activityValue;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
