/*
 * Handles a tap on a spec option: the option's value is recorded in selectedAttrs under its
 * position, that position becomes focusedAttr, and the attribute views are rebuilt.
 */
package com.quatatra.ski.ui.act;

import android.view.View;

import com.quatatra.ski.R;
import com.quatatra.ski.model.BaseInfoModel;

class EquipmentBuySpecClickListener implements View.OnClickListener {

	final EquipmentBuyAct activity;

	EquipmentBuySpecClickListener(EquipmentBuyAct activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View view) {
		// A tag_second of "1" makes the tap do nothing.
		if (view.getTag(R.id.tag_second) != null && view.getTag(R.id.tag_second).toString().equals("1")) {
			return;
		}
		BaseInfoModel baseInfoModel = (BaseInfoModel) view.getTag(R.id.tag_first);
		if (baseInfoModel != null) {
			// A second tap on a selected option does not deselect it.
			if (!view.isSelected()) {
				view.setSelected(true);
				activity.selectedAttrs.put(baseInfoModel.getPosition() + "", baseInfoModel.getValue());
				activity.focusedAttr = baseInfoModel.getPosition();
				activity.buildAttrViews();
			}
		}
	}
}
