/*
 * Commit handler for TicketRightMenu: copies the menu's city, site and date values into
 * SkiApplication.recordInfo as they are, null or "" included, then has MainAct refresh its current
 * page.
 */
package com.quatatra.ski.ui.fragment;

import android.view.View;

import com.quatatra.ski.ui.act.SkiApplication;

class TicketCommitListener implements View.OnClickListener {
    final TicketRightMenu menu;

    TicketCommitListener(TicketRightMenu menu) {
        this.menu = menu;
    }

    @Override
    public void onClick(View view) {
        SkiApplication.recordInfo.setCityId(menu.selectedCityId);
        SkiApplication.recordInfo.setSiteId(menu.selectedSiteId);
        SkiApplication.recordInfo.setDateType(menu.selectedDateId);
        menu.activity.refreshCurrentPage();
    }
}
