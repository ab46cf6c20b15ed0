/*
 * Lists orders as rows with count, name, price and status text, plus Alipay and WeChat pay buttons
 * shown only for status code "0". Each pay button carries its row position in its tag, and both
 * listener types forward to onPayClick. onPayClick stores that position in selectedPosition, picks
 * the pay way from the view id, and starts a PayRequest with an OrderPayCallback. On success the
 * callback marks the order at selectedPosition with code "1" and refreshes, which hides its
 * buttons.
 */
package com.quatatra.ski.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quatatra.ski.R;
import com.quatatra.ski.listener.ResultListener;
import com.quatatra.ski.model.OrderListModel;
import com.quatatra.ski.pay.PayRequest;
import com.quatatra.ski.ui.act.AppoitmentListAct;

import java.util.List;

public class OrderListAdapter extends BaseAdapter {
	/**
	 * Used to inflate rows and as the context for PayRequest.
	 */
	private AppoitmentListAct activity;
	List<OrderListModel> orders;
	/**
	 * Position of the order being paid, or -1 before any pay click. OrderPayCallback reads it on
	 * success.
	 */
	int selectedPosition = -1;

	public OrderListAdapter(AppoitmentListAct activity, List<OrderListModel> list) {
		this.activity = activity;
		this.orders = list;
	}

	@Override
	public int getCount() {
		return orders.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		OrderViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.my_order_list_item, null);
			holder = new OrderViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (OrderViewHolder) convertView.getTag();
		}
		OrderListModel order = orders.get(position);
		if (order != null) {
			holder.countView.setText(order.getNum() == null ? "" : order.getNum());
			holder.titleView.setText(order.getName() == null ? "" : order.getName());
			holder.priceView.setText(order.getMoney() == null ? "" : order.getMoney());
			if (order.getStatus() != null) {
				holder.statusView.setText(order.getStatus().getText() == null ? "" : order.getStatus().getText());
				// Only code "0" shows the buttons; an order set to "1" by OrderPayCallback loses
				// them on the next bind.
				if (order.getStatus().getCode() == null || !order.getStatus().getCode().equals("0")) {
					holder.payLayout.setVisibility(View.GONE);
				} else {
					holder.payLayout.setVisibility(View.VISIBLE);
					// The tag carries the row position that onPayClick parses.
					holder.wxPayView.setTag(position);
					// New listeners are made on each bind; both only forward to onPayClick, which
					// tells them apart by view id.
					holder.wxPayView.setOnClickListener(new OrderWxPayListener(this));
					holder.alipayView.setTag(position);
					holder.alipayView.setOnClickListener(new OrderAlipayListener(this));
				}
			} else {
				// A recycled row keeps no status text or pay buttons of the order it showed before.
				holder.statusView.setText("");
				holder.payLayout.setVisibility(View.GONE);
			}
		}
		return convertView;
	}

	class OrderViewHolder {
		TextView countView;
		TextView statusView;
		TextView titleView;
		TextView priceView;

		public OrderViewHolder(View convertView) {
			titleView = (TextView) convertView.findViewById(R.id.my_order_list_item_title);
			countView = (TextView) convertView.findViewById(R.id.my_order_list_item_count);
			priceView = (TextView) convertView.findViewById(R.id.my_order_list_item_price);
			statusView = (TextView) convertView.findViewById(R.id.my_order_list_item_status);
			alipayView = (TextView) convertView.findViewById(R.id.my_order_list_item_al_send);
			wxPayView = (TextView) convertView.findViewById(R.id.my_order_list_item_wx_send);
			payLayout = convertView.findViewById(R.id.class_pay);
		}

		View payLayout;
		TextView alipayView;
		TextView wxPayView;
	}

	/**
	 * Any clicked view other than the WeChat button pays by Alipay.
	 */
	final void onPayClick(View v) {
		try {
			selectedPosition = Integer.parseInt(v.getTag().toString());
		} catch (NumberFormatException e) {
			e.printStackTrace();

		}
		if (selectedPosition != -1) {
			PayRequest.PayWay way = PayRequest.PayWay.ALIPAY;
			OrderListModel model = orders.get(selectedPosition);
			if (v.getId() == R.id.my_order_list_item_wx_send) {
				way = PayRequest.PayWay.WEIXIN;
			}
			// The callback reads selectedPosition when payment succeeds, not when the request is
			// made.
			ResultListener listener = new OrderPayCallback(this);
			PayRequest request = new PayRequest(activity, listener);
			request.requestPayment(model.getOrderID(), way);
		}
	}
}
