/*
 * Shared click listener for TeamOrderAct's coupon views; it keeps selectedCoupon equal to the tag
 * of the one selected view, or null when none is selected.
 */
package com.quatatra.ski.ui.act;

import android.view.View;
import android.widget.TextView;

import com.quatatra.ski.model.CouponModel;

class TeamOrderCouponClickListener implements View.OnClickListener {

	final TeamOrderAct activity;

	TeamOrderCouponClickListener(TeamOrderAct act) {
		this.activity = act;
	}

	@Override
	public void onClick(View v) {
		// Tapping a coupon toggles it and deselects every other one, so at most one is chosen.
		// Views are matched by tag equality.
		for (TextView tv : activity.couponViews) {
			// The tapped view's tag must be non-null, or equals throws.
			if (v.getTag().equals(tv.getTag())) {
				tv.setSelected(!tv.isSelected());
				// For example, tapping coupon A twice first selects it, then clears it and sets
				// selectedCoupon to null.
				if (tv.isSelected())
					activity.selectedCoupon = (CouponModel) v.getTag();
				else
					activity.selectedCoupon = null;
			} else {
				tv.setSelected(false);
			}
		}
	}

}
