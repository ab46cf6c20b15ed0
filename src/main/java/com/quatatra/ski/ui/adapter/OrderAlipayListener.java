/*
 * Forwards an Alipay button click to OrderListAdapter.onPayClick, which reads the row from the
 * view's tag.
 */
package com.quatatra.ski.ui.adapter;

import android.view.View;

class OrderAlipayListener implements View.OnClickListener {
    final OrderListAdapter adapter;
    OrderAlipayListener(OrderListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        adapter.onPayClick(v);
    }

}
