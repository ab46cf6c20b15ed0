/*
 * Applies the outcome of an appointment list request to the activity. It runs on the looper of the
 * thread that created the Handler. Every message first ends the pull-to-refresh state and hides
 * the progress indicator. Message 1 carries the response body and message 2 signals failure. A
 * refresh replaces the order list and a load-more appends to it, and then the adapter is told to
 * redraw.
 */
package com.quatatra.ski.ui.act;

import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.quatatra.ski.R;

import java.util.List;

import org.json.JSONObject;

class AppointmentListHandler extends Handler {

	final AppoitmentListAct activity;

	AppointmentListHandler(AppoitmentListAct activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message message) {
		this.activity.listView.onRefreshComplete();
		this.activity.dismissProgress();
		switch(message.what) {
			case 1:
				String response = message.obj.toString();
				// Parsing happens only when checkResponse accepts the body. A JSON or Gson failure
				// inside shows the failure toast instead.
				if(this.activity.checkResponse(response)) {
					try {
						JSONObject json = new JSONObject(response);
						this.activity.totalCount = json.optInt("total");
						Gson gson = new Gson();
						// When loadingMore is false the request was a refresh, so the old rows are
						// dropped and the new page replaces them.
						if(!this.activity.loadingMore) {
							this.activity.orders.clear();
						}

						List orders = gson.fromJson(json.optString("list"), (new AppointmentListTypeToken(this)).getType());
						if(orders != null && orders.size() > 0) {
							this.activity.orders.addAll(orders);
						} else {
							this.activity.showToast(R.string.no_more);
						}

						if(this.activity.orders.size() == 0) {
							this.activity.listView.getRefreshableView().setFooterDividersEnabled(false);
						} else {
							this.activity.listView.getRefreshableView().setFooterDividersEnabled(true);
						}

						this.activity.orderAdapter.notifyDataSetChanged();
					} catch (Exception e) {
						this.activity.showToast(R.string.refresh_list_failure);
					}
				}
				break;
			case 2:
				this.activity.showToast(R.string.refresh_list_failure);
				break;
			default:
				break;
		}

		// This is reset after every message, success or not, so the next request counts as a
		// refresh unless the activity sets it again.
		this.activity.loadingMore = false;
	}

}
