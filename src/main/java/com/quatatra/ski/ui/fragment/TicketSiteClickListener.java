/*
 * Handles taps on the site cells in menu.siteViews as a single-choice toggle, and stores the
 * chosen site's value in menu.selectedSiteId for the rest of the menu to read.
 */
package com.quatatra.ski.ui.fragment;

import android.view.View;
import android.widget.TextView;

import com.quatatra.ski.model.BaseInfoModel;

class TicketSiteClickListener implements View.OnClickListener {
    final TicketRightMenu menu;

    TicketSiteClickListener(TicketRightMenu menu) {
        this.menu = menu;
    }

    @Override
    public void onClick(View v) {
        // 只能选一个
        if (v.isSelected()) {
            // Tapping the selected site deselects it and leaves an empty id.
            v.setSelected(false);
            menu.selectedSiteId = "";
        } else {
            // Single choice: only the cell whose tag equals the tapped tag stays selected.
            for (TextView item : menu.siteViews) {
                // Cells are matched by tag equality, so two cells holding equal tags would both
                // end up selected.
                if (v.getTag().equals(item.getTag())) {
                    item.setSelected(true);
                    BaseInfoModel tag = (BaseInfoModel) v.getTag();
                    if (tag != null)
                        menu.selectedSiteId = tag.getValue();
                } else {
                    item.setSelected(false);
                }
            }
        }
    }
}
