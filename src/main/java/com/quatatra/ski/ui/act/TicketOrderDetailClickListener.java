/*
 * A single click listener for the ticket order detail screen, which dispatches on the identity of
 * the clicked view: back, home, the two payment buttons, and otherwise a video entry.
 */
package com.quatatra.ski.ui.act;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.quatatra.ski.pay.PayRequest;

class TicketOrderDetailClickListener implements View.OnClickListener {

	final TicketOrderDetailAct activity;

	TicketOrderDetailClickListener(TicketOrderDetailAct act) {
		this.activity = act;
	}

	@Override
	public void onClick(View v) {
		// Back returns 123 and home returns RESULT_OK, so the caller can tell the two exits apart.
		if (v == activity.backButton) {
			activity.setResult(123);
			activity.finish();
		} else if (v == activity.alSendView) {
			// Each payment button starts payment with its own PayWay, Alipay or WeChat.
			activity.pay(
					PayRequest.PayWay.ALIPAY);
		} else if (v == activity.wxSendView) {
			activity.pay(
					PayRequest.PayWay.WEIXIN);
		} else if (v == activity.homeButton) {
			activity.setResult(Activity.RESULT_OK);
			activity.finish();
		} else {
			// Any other clicked view must carry a tag, whose text is passed as the url extra to
			// the video screen.
			Intent intent = new Intent(activity, VideoAct.class);
			String url = v.getTag().toString();
			if (url != null) {
				intent.putExtra("url", url);
			}
			activity.startActivity(intent);
		}
	}
}
