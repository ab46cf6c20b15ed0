/*
 * Makes the coupon views a single choice that can be cleared: the tapped coupon toggles, every
 * other one is deselected, and selectedCoupon and the totals follow.
 */
package com.quatatra.ski.ui.act;

import android.view.View;
import android.widget.TextView;

import com.quatatra.ski.model.CouponModel;

class EquipmentBuyCouponClickListener implements View.OnClickListener {
	
	final EquipmentBuyAct activity;

	EquipmentBuyCouponClickListener(EquipmentBuyAct activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		for (TextView couponView : activity.couponViews) {
			// Views are matched by tag, which holds the CouponModel itself.
			if (view.getTag().equals(couponView.getTag())) {
				couponView.setSelected(!couponView.isSelected());
				if (couponView.isSelected()) {
					activity.selectedCoupon = (CouponModel) view.getTag();
				} else {
					activity.selectedCoupon = null;
				}
				activity.updateTotals(false);
			} else {
				couponView.setSelected(false);
			}
		}
	}
	
}
