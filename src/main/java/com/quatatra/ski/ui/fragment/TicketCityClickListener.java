/*
 * Handles taps on TicketRightMenu's city cells. It keeps at most one city selected, stores that
 * city's value in selectedCityId and reloads the city's sites through the menu's clearSites and
 * requestSites.
 */
package com.quatatra.ski.ui.fragment;

import android.view.View;
import android.widget.TextView;

import com.quatatra.ski.model.BaseInfoModel;

class TicketCityClickListener implements View.OnClickListener {

    final TicketRightMenu menu;

    TicketCityClickListener(TicketRightMenu menu) {
        this.menu = menu;
    }

    @Override
    public void onClick(View v) {
        // 只能选一个
        if (v.isSelected()) {
            // Tapping the selected city clears the city and the site list. No new site request is
            // made.
            v.setSelected(false);
            menu.selectedCityId = "";

            menu.clearSites();
        } else {
            // Single choice: only the cell whose tag equals the tapped tag stays selected. That
            // city's sites are cleared and then requested again.
            for (TextView item : menu.cityViews) {
                // Cells are matched by tag, so the sites are requested once for each cell whose
                // tag equals the tapped one.
                if (v.getTag().equals(item.getTag())) {
                    item.setSelected(true);
                    BaseInfoModel tag = (BaseInfoModel) v.getTag();
                    if (tag != null)
                        menu.selectedCityId = tag.getValue();

                    menu.clearSites();
                    menu.requestSites();
                } else {
                    item.setSelected(false);
                }
            }
        }
    }
}
