/*
 * Handles taps on EquipmentFilterMenu's type cells and keeps the menu's selectedType matched to
 * the highlighted cell, where the menu reads it later.
 */
package com.quatatra.ski.ui.fragment;

import android.view.View;
import android.widget.TextView;

import com.quatatra.ski.model.BaseInfoModel;

import java.util.Iterator;

/**
 * Single-choice toggle over `typeViews`. `selectedType` holds the chosen item's value, or "" once
 * that item is clicked again.
 */
class EquipmentTypeClickListener implements View.OnClickListener {
    final EquipmentFilterMenu menu;

    EquipmentTypeClickListener(EquipmentFilterMenu menu) {
        this.menu = menu;
    }

    @Override
    public void onClick(View view) {
        // Clicking the selected item again deselects it and clears the choice.
        if (view.isSelected()) {
            menu.selectedType = "";
            view.setSelected(false);
            return;
        }
        // Only views in typeViews are updated. The tapped view gets its selected state inside this
        // loop when its tag matches.
        for (Iterator iterator = menu.typeViews.iterator(); iterator.hasNext(); ) {
            TextView textview = (TextView) iterator.next();
            // Views match by tag equality, so every other view is deselected in the same pass.
            if (view.getTag().equals(textview.getTag())) {
                textview.setSelected(true);
                // Any tag that is not a BaseInfoModel would throw a ClassCastException at this
                // cast.
                BaseInfoModel baseInfoModel = (BaseInfoModel) view.getTag();
                if (baseInfoModel != null) {
                    menu.selectedType = baseInfoModel.getValue();
                }
            } else {
                textview.setSelected(false);
            }
        }

    }
}
