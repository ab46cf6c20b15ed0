package com.quatatra.ski.ui.fragment;

import android.view.View;
import android.widget.TextView;

import com.quatatra.ski.model.BaseInfoModel;

import java.util.Iterator;

/**
 * Single-choice toggle over `cityViews`. `selectedCity` holds the chosen item's value, or "" once
 * that item is clicked again.
 */
class EquipmentTypeClickListener implements View.OnClickListener {
    final EquipmentFilterMenu fragment;

    EquipmentTypeClickListener(EquipmentFilterMenu equipmentfiltermenu) {
        fragment = equipmentfiltermenu;
    }

    @Override
    public void onClick(View view) {
        // Clicking the selected item again deselects it and clears the choice.
        if (view.isSelected()) {
            fragment.selectedCity = "";
            view.setSelected(false);
            return;
        }
        for (Iterator iterator = fragment.cityViews.iterator(); iterator.hasNext(); ) {
            TextView textview = (TextView) iterator.next();
            // Views match by tag equality, so every other view is deselected in the same pass.
            if (view.getTag().equals(textview.getTag())) {
                textview.setSelected(true);
                BaseInfoModel baseInfoModel = (BaseInfoModel) view.getTag();
                if (baseInfoModel != null) {
                    fragment.selectedCity = baseInfoModel.getValue();
                }
            } else {
                textview.setSelected(false);
            }
        }

    }
}
