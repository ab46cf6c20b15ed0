/*
 * Makes the guide page's city views a single choice. Clicking an unselected city selects every
 * view whose tag equals its tag, deselects the rest and records that city's value as selectedCity.
 */
package com.quatatra.ski.ui.act;

import android.view.View;
import android.widget.TextView;

import com.quatatra.ski.model.BaseInfoModel;

class GuideCityClickListener implements View.OnClickListener {

    final GuideAct activity;

    GuideCityClickListener(GuideAct activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Clicking the city that is already selected is ignored.
        if (!v.isSelected()) {
            TextView item = null;
            for (int i = 0; i < activity.cityViews.size(); i++) {
                item = activity.cityViews.get(i);
                if (v.getTag().equals(item.getTag())) {
                    item.setSelected(true);
                    BaseInfoModel city = (BaseInfoModel) v.getTag();
                    if (city != null) {
                        activity.selectedCity = city.getValue();
                    }
                } else {
                    item.setSelected(false);
                }
            }
        }
    }

}
