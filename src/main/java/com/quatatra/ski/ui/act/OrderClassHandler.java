/*
 * Applies order-list and sign-in results to OrderClassAct on the handler's thread. Code 1 parses a
 * JSON "list" into appointment models. Code 2 is a fetch failure, code 3 a sign-in response and
 * code 4 a sign-in failure. Each message first ends the refresh and dismisses progress.
 */
package com.quatatra.ski.ui.act;

import android.os.Handler;
import android.os.Message;
import android.widget.ListView;

import com.google.gson.Gson;
import com.quatatra.ski.model.CoachAppoitmentModel;

import java.util.List;

import org.json.JSONObject;

class OrderClassHandler extends Handler {

	final OrderClassAct activity;

	OrderClassHandler(OrderClassAct activity) {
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
					// A load-more keeps the current orders and appends to them, while a refresh
					// replaces them.
					if (!activity.isLoadingMore) {
						activity.orders.clear();
					}
					List<CoachAppoitmentModel> temps = gson.fromJson(
							json.optString("list"),
							new OrderClassAppointmentTypeToken(this).getType());
					if (temps != null && temps.size() > 0) {
						activity.orders.addAll(temps);
					} else {
						activity.showToast("无更多数据！");
					}
					if (activity.orders.size() == 0) {
						((ListView) activity.listView.getRefreshableView())
								.setFooterDividersEnabled(false);
					} else {
						((ListView) activity.listView.getRefreshableView())
								.setFooterDividersEnabled(true);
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
		case 3:
			String signinRes = msg.obj.toString();
			// Sign-in succeeds only when the raw text contains "result":1 with no spaces;
			// otherwise control falls through to case 4's failure toast.
			if (activity.checkResponse(signinRes) && signinRes.contains("\"result\":1")) {
				activity.showToast("签到成功!");
				// selectedIndex must point at the tapped order before the sign-in request is sent.
				activity.orders.get(activity.selectedIndex).setStatus("1");
				activity.adapter.notifyDataSetChanged();
				break;
			}
			// 签到未成功时继续执行失败提示
		case 4:
			activity.showToast("签到失败！");
			break;
		default:
			break;
		}
		// Reset after every message, so the next response counts as a refresh unless load-more
		// sets the flag again.
		activity.isLoadingMore = false;
	}
}
