package com.quatatra.ski.ui.adapter;

import com.quatatra.ski.listener.ResultListener;
import com.quatatra.ski.model.OrderListModel;

class OrderPayCallback implements ResultListener {
    final OrderListAdapter adapter;

    OrderPayCallback(OrderListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onSuccess() {
        // On success, the order chosen in onPayClick gets status code "1", so its pay buttons are
        // hidden after the refresh.
        OrderListModel model = adapter.orders.get(adapter.selectedPosition);
        model.getStatus().setCode("1");
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onFailure(String result) {

    }

}
