/*
 * Handles taps on EquipmentFilterMenu's brand cells and writes the chosen brand's value into the
 * menu's selectedBrand, where the menu reads it later.
 */
package com.quatatra.ski.ui.fragment;

import android.view.View;
import android.widget.TextView;

import com.quatatra.ski.model.BaseInfoModel;

import java.util.Iterator;

/**
 * Single-choice toggle over `brandViews`. `selectedBrand` holds the chosen item's value, or ""
 * once that item is clicked again.
 */
class EquipmentBrandClickListener
        implements android.view.View.OnClickListener {

    final EquipmentFilterMenu menu;

    EquipmentBrandClickListener(EquipmentFilterMenu menu) {
        this.menu = menu;
    }

    @Override
    public void onClick(View view) {
        // Clicking the selected item again deselects it and clears the choice.
        if (view.isSelected()) {
            menu.selectedBrand = "";
            view.setSelected(false);
            return;
        }
        // The tapped view is expected to be one of brandViews, and it gets its selected state
        // inside this loop, not before it.
        for (Iterator iterator = menu.brandViews.iterator(); iterator.hasNext(); ) {
            TextView textView = (TextView) iterator.next();
            // Views match by tag equality, so every other view is deselected in the same pass.
            if (view.getTag().equals(textView.getTag())) {
                textView.setSelected(true);
                // Tags are expected to be BaseInfoModel instances, and any other tag type would
                // throw a ClassCastException at this cast.
                BaseInfoModel model = (BaseInfoModel) view.getTag();

                if (model != null)
                    menu.selectedBrand = model.getValue();
            } else {
                textView.setSelected(false);
            }
        }
    }
}
