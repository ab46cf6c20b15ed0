/*
 * Shows the usable coupons on the equipment purchase screen after the progress dialog closes. What
 * 1 carries a JSON array that is parsed into a CouponModel list. A non-empty list goes to
 * showCoupons, while a null or empty list, like what 2, hides both coupon views.
 */
package com.quatatra.ski.ui.act;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.google.gson.Gson;

class EquipmentBuyCouponHandler extends Handler {

	final EquipmentBuyAct activity;
	
	EquipmentBuyCouponHandler(EquipmentBuyAct activity) {
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		activity.dismissProgress();
		
		switch (msg.what) {
		case 1:
			String result = msg.obj.toString();
			activity.coupons = new Gson().fromJson(result, new EquipmentBuyCouponTypeToken(this).getType());
			if (activity.coupons != null && activity.coupons.size() > 0) {
				activity.showCoupons();
			} else {
				activity.couponView.setVisibility(View.GONE);
				activity.couponLayout.setVisibility(View.GONE);
			}
			break;
		case 2:
			activity.couponView.setVisibility(View.GONE);
			activity.couponLayout.setVisibility(View.GONE);
			activity.showToast("获取可用优惠券失败!");
			break;
		}
	}
	
}
