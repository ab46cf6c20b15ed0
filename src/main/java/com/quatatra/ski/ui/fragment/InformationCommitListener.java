/*
 * Handles the commit button of InformationRightMenu. It copies the menu's current selection into
 * the app-wide SkiApplication.recordInfo, then has MainAct refresh its current page.
 */
package com.quatatra.ski.ui.fragment;

import android.view.View;

import com.quatatra.ski.ui.act.SkiApplication;

class InformationCommitListener implements View.OnClickListener {

    final InformationRightMenu owner;

    InformationCommitListener(InformationRightMenu menu) {
        owner = menu;
    }

    @Override
    public void onClick(View view) {
        // This stores the chosen news type app-wide, possibly null or "", then
        // asks the activity to refresh the current page.
        SkiApplication.recordInfo.setTypeId(owner.selectedValue);
        owner.activity.refreshCurrentPage();
    }
}
