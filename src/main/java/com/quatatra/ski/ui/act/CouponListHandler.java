/*
 * Switches the coupon list between its two tabs: what 0 selects the all button and page 0, and
 * what 1 selects the my button and page 1.
 */
package com.quatatra.ski.ui.act;

import android.os.Handler;
import android.os.Message;

class CouponListHandler extends Handler {
	
	final CouponListAct activity;

	CouponListHandler(CouponListAct activity) {
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		// Both are cleared first so only one stays selected; any other what leaves neither
		// selected.
		activity.allButton.setSelected(false);
		activity.myButton.setSelected(false);
		switch (msg.what) {
		case 0:
			activity.allButton.setSelected(true);
			activity.viewPager.setCurrentItem(0);
			break;
		case 1:
			activity.viewPager.setCurrentItem(1);
			activity.myButton.setSelected(true);	
			break;
		}
	}
	
}
