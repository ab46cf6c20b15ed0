/*
 * Main-thread handler for the ticket buy screen's coupon and payment replies. Codes 1 and 2 carry
 * the coupon lookup, and codes 5 and 6 the payment request. Progress is dismissed on every
 * message, including unknown codes.
 */
package com.quatatra.ski.ui.act;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.google.gson.Gson;

class TicketBuyMessageHandler extends Handler {

	final TicketBuyAct activity;

	TicketBuyMessageHandler(TicketBuyAct activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		activity.dismissProgress();
		switch (msg.what) {
		case 1:
			String data = msg.obj.toString();
			Gson gson = new Gson();
			activity.coupons = gson.fromJson(data,
					new TicketBuyCouponListTypeToken(this)
							.getType());
			// A null or empty coupon list hides the coupon text and layout, just as a failed
			// lookup does in case 2.
			if (activity.coupons != null && activity.coupons.size() > 0) {
				activity.showCoupons();
			} else {
				activity.couponText.setVisibility(View.GONE);
				activity.couponLayout.setVisibility(View.GONE);
			}
			break;
		case 2:
			activity.couponText.setVisibility(View.GONE);
			activity.couponLayout.setVisibility(View.GONE);
			activity.showToast("获取可用优惠券失败!");
			break;
		case 5:
			// The payment reply text is stored in payData before startPay is called.
			activity.payData = msg.obj.toString();
			activity.startPay();
			break;
		case 6:
			activity.showToast("支付失败！");
			break;
		default:
			break;
		}
	}

}
