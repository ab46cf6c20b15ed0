/*
 * Shared click listener for every coupon view of CoachAppointmentAct; it keeps the selected states
 * of couponViews and selectedCoupon in step.
 */
package com.quatatra.ski.ui.act;

import android.view.View;
import android.widget.TextView;

import com.quatatra.ski.model.CouponModel;

//优惠券的选择逻辑
class CoachAppointmentCouponClickListener implements View.OnClickListener {

    final CoachAppointmentAct activity;

    CoachAppointmentCouponClickListener(CoachAppointmentAct activityValue) {
        activity = activityValue;
    }

    @Override
    public void onClick(View v) {
        // Single choice: the tapped coupon toggles, and all others are cleared.
        for (TextView couponView : activity.couponViews) {
            // The tag must be a non-null CouponModel; coupons are matched by equals on their tags.
            if (v.getTag().equals(couponView.getTag())) {
                couponView.setSelected(!couponView.isSelected());
                if (couponView.isSelected()) {
                    // Stores the tapped view's own tag, so selectedCoupon is exactly that
                    // CouponModel.
                    activity.selectedCoupon = (CouponModel) v.getTag();
                } else {
                    // Tapping the selected coupon again clears selectedCoupon, so no coupon is
                    // applied. For example, with coupons A, B and C and A selected, tapping B
                    // clears A and selects B, and tapping B again leaves none selected.
                    activity.selectedCoupon = null;
                }
            } else {
                couponView.setSelected(false);
            }
        }
    }
}
