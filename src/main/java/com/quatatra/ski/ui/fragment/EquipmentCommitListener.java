package com.quatatra.ski.ui.fragment;

import android.view.View;

import com.quatatra.ski.ui.act.SkiApplication;

class EquipmentCommitListener implements View.OnClickListener {

    final EquipmentRightMenu owner;

    EquipmentCommitListener(EquipmentRightMenu equipmentrightmenu) {
        owner = equipmentrightmenu;
    }

    @Override
    public void onClick(View view) {
        // This stores the current choice in the application instance, possibly null or "", then
        // asks the activity to refresh the current page.
        SkiApplication.instance.setSelection(owner.selectedValue);
        owner.activity.refreshCurrentPage();
    }
}
