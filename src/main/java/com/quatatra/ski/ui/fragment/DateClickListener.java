/*
 * Click handler for TicketRightMenu's date cells that keeps at most one date selected. Clicking
 * the selected cell clears it and sets selectedDateId to "". Clicking another cell highlights only
 * that cell and stores its value.
 */
package com.quatatra.ski.ui.fragment;

import android.view.View;
import android.widget.TextView;

import com.quatatra.ski.model.BaseInfoModel;

class DateClickListener implements View.OnClickListener {
    final TicketRightMenu menu;

    DateClickListener(TicketRightMenu menu) {
        this.menu = menu;
    }

    @Override
    public void onClick(View v) {
        // 只能选一个
        if (v.isSelected()) {
            v.setSelected(false);
            menu.selectedDateId = "";
        } else {
            for (TextView item : menu.dateViews) {
                if (v.getTag().equals(item.getTag())) {
                    item.setSelected(true);
                    BaseInfoModel tag = (BaseInfoModel) v.getTag();
                    if (tag != null)
                        menu.selectedDateId = tag.getValue();
                } else {
                    item.setSelected(false);
                }
            }
        }
    }
}
