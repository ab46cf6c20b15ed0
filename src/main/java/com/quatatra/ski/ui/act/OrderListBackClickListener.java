/*
 * Closes the order list screen when the view it is attached to is clicked.
 */
package com.quatatra.ski.ui.act;

import android.view.View;

class OrderListBackClickListener implements View.OnClickListener {

	final OrderListAct activity;

	OrderListBackClickListener(OrderListAct activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
