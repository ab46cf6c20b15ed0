/*
 * Handles a sign-in click by reading the row position from the clicked view's tag and passing it
 * to OrderClassAct.signIn; a tag of -1 or an unparsable tag does nothing.
 */
package com.quatatra.ski.ui.adapter;

import android.view.View;

import com.quatatra.ski.ui.act.OrderClassAct;

class CoachSignClickListener implements View.OnClickListener {
    final CoachAppointmentAdapter adapter;
    CoachSignClickListener(CoachAppointmentAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        int position = -1;
        try {
            position = Integer.parseInt(v.getTag().toString());
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        // The adapter's context is cast to OrderClassAct, so this listener is only attached when
        // the adapter runs in that activity.
        if (position != -1) {
            ((OrderClassAct) adapter.context).signIn(position);
        }
    }

}
