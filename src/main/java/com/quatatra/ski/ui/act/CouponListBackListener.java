/*
 * Back button listener that closes the coupon list screen by finishing its activity.
 */
package com.quatatra.ski.ui.act;

import android.view.View;

class CouponListBackListener implements View.OnClickListener {
	
	final CouponListAct activity;

	CouponListBackListener(CouponListAct activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.finish();
	}
	
}
