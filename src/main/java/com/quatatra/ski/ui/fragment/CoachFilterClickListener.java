/*
 * Applies the filter by copying the menu's chosen city, coach level and site into the
 * application-wide record, then asks the main activity to refresh its current page.
 */
package com.quatatra.ski.ui.fragment;

import android.view.View;

import com.quatatra.ski.ui.act.SkiApplication;

class CoachFilterClickListener implements View.OnClickListener {

	final RightMenuView owner;
	
	CoachFilterClickListener(RightMenuView owner) {
		this.owner = owner;
	}
	
	@Override
	public void onClick(View v) {
		//筛选结果缓存
		SkiApplication.recordInfo.setCityId(owner.selectedCity);
		SkiApplication.recordInfo.setCoachLevel(owner.selectedLevel);
		SkiApplication.recordInfo.setSiteId(owner.selectedSite);
		owner.activity.refreshCurrentPage();
	} 
}
