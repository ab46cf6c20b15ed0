/*
 * Applies order-list responses to OrderListAct on the handler's thread. Code 1 parses the JSON
 * "list" into appointment models and either replaces or extends the activity's orders, and code 2
 * only shows a failure toast. Both first end the refresh and dismiss progress.
 */
package com.quatatra.ski.ui.act;

import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.quatatra.ski.model.CoachAppoitmentModel;

import java.util.List;

import org.json.JSONObject;

class OrderListHandler extends Handler {

	final OrderListAct activity;

	OrderListHandler(OrderListAct activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		activity.listView.onRefreshComplete();
		activity.dismissProgress();
		switch (msg.what) {
		case 1:
			String responseString = msg.obj.toString();
			if (activity.checkResponse(responseString)) {
				try {
					JSONObject json = new JSONObject(responseString);
					Gson gson = new Gson();
					// Without load-more the list is cleared first, so a refresh shows only the new
					// page.
					if (!activity.isLoadingMore) {
						activity.orders.clear();
					}
					List<CoachAppoitmentModel> temps = gson.fromJson(
							json.optString("list"), new OrderListTypeToken(this)
									.getType());
					// An empty or absent list shows the no-more toast and leaves the orders as
					// they are.
					if (temps != null && temps.size() > 0) {
						activity.orders.addAll(temps);
					} else {
						activity.showToast("无更多数据！");
					}
					activity.adapter.notifyDataSetChanged();
				} catch (Exception e) {
					// A bad list may come after the clear above, so the view is told of it.
					activity.adapter.notifyDataSetChanged();
					activity.showToast("获取失败!");
				}
			}
			break;
		case 2:
			activity.showToast("获取失败!");
			break;
		default:
			break;
		}
		activity.isLoadingMore = false;
	}
}
