package com.quatatra.ski.ui.fragment;

import android.view.View;

import com.quatatra.ski.ui.act.SkiApplication;

/**
 * Copies the menu's selections into application-wide state, then reloads the current page.
 */
class EquipmentFilterCommitListener implements View.OnClickListener {
    final EquipmentFilterMenu menu;

    EquipmentFilterCommitListener(EquipmentFilterMenu menu) {
        this.menu = menu;
    }

    @Override
    public void onClick(View v) {
        // Null selections are passed on unchanged: the type and the brand of the equipment list.
        SkiApplication.recordInfo.setType(menu.selectedType);
        SkiApplication.recordInfo.setBrandId(menu.selectedBrand);
        menu.activity.refreshCurrentPage();
    }
}
