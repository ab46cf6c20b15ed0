/*
 * Shared click listener for GuideAct's equipment level views. It marks the tapped view as
 * selected, clears all the others, and stores the level's value in selectedEquipmentLevel.
 */
package com.quatatra.ski.ui.act;

import android.view.View;
import android.widget.TextView;

import com.quatatra.ski.model.BaseInfoModel;

/**
 * Single-choice picker over equipmentViews that sets selectedEquipmentLevel.
 */
class GuideEquipmentLevelClickListener implements View.OnClickListener {

    final GuideAct activity;

    GuideEquipmentLevelClickListener(GuideAct activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Tapping the selected view does nothing.
        if (!v.isSelected()) {
            // For example, with levels A, B and C and A selected, tapping B selects B, clears A
            // and C, and sets selectedEquipmentLevel to B's value; tapping B again changes
            // nothing.
            TextView item = null;
            for (int i = 0; i < activity.equipmentViews.size(); i++) {
                item = activity.equipmentViews.get(i);
                // Views match by tag equality, so tags must be distinct and non-null.
                if (v.getTag().equals(item.getTag())) {
                    item.setSelected(true);
                    // The tag must be a BaseInfoModel; a tag of any other type makes this cast
                    // throw.
                    BaseInfoModel level = (BaseInfoModel) v.getTag();
                    if (level != null) {
                        activity.selectedEquipmentLevel = level.getValue();
                    }
                } else {
                    item.setSelected(false);
                }
            }
        }
    }

}
