/*
 * Handles taps on InformationRightMenu's news-type cells. It keeps one cell highlighted and
 * records that cell's value in selectedValue, which InformationCommitListener reads later.
 */
package com.quatatra.ski.ui.fragment;

import android.view.View;
import android.widget.TextView;

import com.quatatra.ski.model.BaseInfoModel;

import java.util.Iterator;

/**
 * Single-choice toggle over `itemViews`. `selectedValue` holds the chosen item's value, or "" once
 * that item is clicked again.
 */
class InformationTypeClickListener
        implements View.OnClickListener {

    final InformationRightMenu owner;

    InformationTypeClickListener(InformationRightMenu menu) {
        owner = menu;
    }

    @Override
    public void onClick(View view) {
        // Clicking the selected item again deselects it and clears the choice.
        if (view.isSelected()) {
            owner.selectedValue = "";
            view.setSelected(false);
            return;
        }
        // itemViews is filled by buildGrid. This loop is the only place where cells other than the
        // tapped one are deselected.
        for (Iterator iterator = owner.itemViews.iterator(); iterator.hasNext(); ) {
            TextView textView = (TextView) iterator.next();
            // Views match by tag equality, so every other view is deselected in the same pass.
            if (view.getTag().equals(textView.getTag())) {
                textView.setSelected(true);
                // Any tag that is not a BaseInfoModel would throw a ClassCastException at this
                // cast.
                BaseInfoModel model = (BaseInfoModel) view.getTag();
                if (model != null)
                    owner.selectedValue = model.getValue();
            } else {
                textView.setSelected(false);
            }
        }
    }
}
