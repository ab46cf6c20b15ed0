/*
 * An item click listener whose handler does nothing; CoachClassSection sets it on the student grid
 * so that taps on student cells have no effect.
 */
package com.quatatra.ski.ui.fragment;

import android.view.View;
import android.widget.AdapterView;

class NoOpItemClickListener implements AdapterView.OnItemClickListener {
    final CoachClassSection section;

    NoOpItemClickListener(CoachClassSection section) {
        this.section = section;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
    }
}
