/*
 * Main-thread handler for the team order screen, fed by two listeners: order submission posts
 * codes 3 and 4, and the coupon lookup posts codes 5 and 6. Progress is dismissed for every
 * message before its code is handled.
 */
package com.quatatra.ski.ui.act;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.google.gson.Gson;

class TeamOrderHandler extends Handler {

	final TeamOrderAct activity;

	TeamOrderHandler(TeamOrderAct act) {
		this.activity = act;
	}

	@Override
	public void handleMessage(Message msg) {
		activity.dismissProgress();
		switch (msg.what) {
		case 3:
			String data = msg.obj.toString();
			if (activity.checkResponse(data)) {
				Intent intent = new Intent(activity, TeamOrderSuccessAct.class);
				intent.putExtra("data", data);
				// Request code 1557 lets the activity match the result that comes back from the
				// success screen.
				activity.startActivityForResult(intent, 1557);
			}
			break;
		case 4:
			activity.showToast("提交订单失败！");
			break;
		case 5:
			String couponData = msg.obj.toString();
			Gson gson = new Gson();
			activity.coupons = gson.fromJson(couponData,
					new TeamOrderCouponListTypeToken(this)
							.getType());
			// A null or empty coupon list hides both coupon views, which is the same outcome as a
			// failed lookup in case 6.
			if (activity.coupons != null && activity.coupons.size() > 0) {
				activity.couponView.setVisibility(View.VISIBLE);
				activity.showCoupons();
			} else {
				activity.couponView.setVisibility(View.GONE);
				activity.couponLayout.setVisibility(View.GONE);
			}
			break;
		case 6:
			activity.couponView.setVisibility(View.GONE);
			activity.couponLayout.setVisibility(View.GONE);
			activity.showToast("获取可用优惠券失败!");
			break;
		}
	}

}
