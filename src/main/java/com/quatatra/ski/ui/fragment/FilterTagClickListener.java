/*
 * Marks the tapped city view as selected in CityMenu and clears the selection on every other city
 * view, matching views by equal tags. The tapped view's tag is a BaseInfoModel, and its value
 * becomes selectedCityId, which FilterConfirmListener later applies.
 */
package com.quatatra.ski.ui.fragment;

import android.view.View;
import android.widget.TextView;

import com.quatatra.ski.model.BaseInfoModel;

/**
 * 切换选中的城市
 */
class FilterTagClickListener implements View.OnClickListener {
    final CityMenu filterGroup;

    FilterTagClickListener(CityMenu filterGroup) {
        this.filterGroup = filterGroup;
    }

    @Override
    public void onClick(View v) {
        for (TextView tv : filterGroup.cityViews) {
            if (v.getTag().equals(tv.getTag())) {
                tv.setSelected(true);

                BaseInfoModel cm = (BaseInfoModel) v.getTag();
                if (null != cm) {
                    filterGroup.selectedCityId = cm.getValue();
                }
            } else {
                tv.setSelected(false);
            }
        }
    }
}
