/*
 * Confirms the city picked in CityMenu. The selectedCityId last set by FilterTagClickListener is
 * written to the application's recordInfo, and the activity then reloads its current page.
 */
package com.quatatra.ski.ui.fragment;

import android.view.View;

import com.quatatra.ski.ui.act.SkiApplication;

/**
 * 确定选中的菜单
 */
class FilterConfirmListener implements View.OnClickListener {
    final CityMenu filterGroup;

    FilterConfirmListener(CityMenu filterGroup) {
        this.filterGroup = filterGroup;
    }

    @Override
    public void onClick(View v) {
        SkiApplication.recordInfo.setCityId(filterGroup.selectedCityId);
        filterGroup.activity.refreshCurrentPage();
    }
}
