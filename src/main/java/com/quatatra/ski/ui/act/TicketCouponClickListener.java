/*
 * Makes the ticket coupon views behave as a single choice that can be cleared, matching views by
 * their CouponModel tag.
 */
package com.quatatra.ski.ui.act;

import android.view.View;
import android.widget.TextView;

import com.quatatra.ski.model.CouponModel;

class TicketCouponClickListener implements View.OnClickListener {

	final TicketBuyAct activity;

	TicketCouponClickListener(TicketBuyAct act) {
		this.activity = act;
	}

	@Override
	public void onClick(View v) {
		for (TextView tv : activity.couponViews) {
			// Clicking the selected coupon again clears selectedCoupon. Clicking another coupon
			// selects it and unselects the rest, and the price is updated once, for the matched
			// view.
			if (v.getTag().equals(tv.getTag())) {
				tv.setSelected(!tv.isSelected());
				if (tv.isSelected())
					activity.selectedCoupon = (CouponModel) v.getTag();
				else
					activity.selectedCoupon = null;
				activity.updatePrice(false);
			} else {
				tv.setSelected(false);
			}
		}
	}

}
