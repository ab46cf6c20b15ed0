/*
 * Shared click listener for TeamOrderAct's city views; it keeps exactly one city selected and
 * cityId equal to that city's value.
 */
package com.quatatra.ski.ui.act;

import android.view.View;
import android.widget.TextView;

import com.quatatra.ski.model.BaseInfoModel;

class TeamOrderCityClickListener implements View.OnClickListener {

	final TeamOrderAct activity;

	TeamOrderCityClickListener(TeamOrderAct act) {
		this.activity = act;
	}

	@Override
	public void onClick(View v) {
		// A tapped city stays selected on repeat taps and all others are deselected. cityId takes
		// the value from the tapped view's tag.
		for (TextView tv : activity.cityViews) {
			// The tapped view's tag must be non-null, or equals throws. For example, tapping a
			// city that is already selected leaves it selected and sets cityId to the same value.
			if (v.getTag().equals(tv.getTag())) {
				tv.setSelected(true);
				// The tag must be a BaseInfoModel, or this cast throws.
				BaseInfoModel bim = (BaseInfoModel) v
						.getTag();
				if (bim != null)
					activity.cityId = bim.getValue();
			} else {
				tv.setSelected(false);
			}
		}
	}

}
