/*
 * Opens ClassDetailAct for a tapped entry in CenterFragment's list of today's courses. It passes
 * the order id, the coach id and a center flag, and records the tapped position in
 * selectedPosition.
 */
package com.quatatra.ski.ui.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.quatatra.ski.model.TodayCourseModel;
import com.quatatra.ski.ui.act.ClassDetailAct;

class TodayCourseClickListener implements AdapterView.OnItemClickListener {
    final CenterFragment fragment;

    TodayCourseClickListener(CenterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // Skips the tap when there is no account or the course list is null or empty; position
        // must also be a valid index into that list.
        if (fragment.account != null && fragment.account.getTodayCourse() != null
                && fragment.account.getTodayCourse().size() > 0) {
            fragment.selectedPosition = position;
            TodayCourseModel course = fragment.account.getTodayCourse()
                    .get(position);
            Intent intent = new Intent(fragment.getActivity(),
                    ClassDetailAct.class);
            intent.putExtra("orderId", course.getOrderID());
            intent.putExtra("coachId", course.getCoachID());
            intent.putExtra("center", true);
            // Started from the fragment, so the result is delivered to the fragment's
            // onActivityResult.
            fragment.startActivityForResult(intent, 1557);
        }
    }
}
