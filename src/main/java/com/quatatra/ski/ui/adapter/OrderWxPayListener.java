/*
 * Forwards a WeChat pay button click to OrderListAdapter.onPayClick, which picks WEIXIN from this
 * view's id.
 */
package com.quatatra.ski.ui.adapter;

import android.view.View;

class OrderWxPayListener implements View.OnClickListener {
    final OrderListAdapter adapter;
    OrderWxPayListener(OrderListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        adapter.onPayClick(v);
    }

}
