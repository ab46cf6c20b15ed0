/*
 * Click listener for the use control of a coupon row in CouponListAdapter; it passes the row
 * position held in the view tag to the adapter's fragment.
 */
package com.quatatra.ski.ui.adapter;

import android.view.View;

class CouponUseClickListener implements View.OnClickListener {

	final CouponListAdapter adapter;

	CouponUseClickListener(CouponListAdapter adapter) {
		super();
		this.adapter = adapter;
	}

	@Override
	public void onClick(View view) {
		// The view tag must hold the coupon row position as an integer, or parseInt throws.
		this.adapter.fragment.applyCouponAt(Integer.parseInt(view.getTag().toString()));
	}

}
