/*
 * Handles the system-message list response on the main thread. Code 1 carries the server text and
 * code 2 a request failure. On code 1, a response accepted by checkResponse is parsed and its
 * "list" field is read as SysMessageModel entries. The activity's shared messages list is then
 * either replaced or extended, depending on loadingMore, before the adapter is notified.
 */
package com.quatatra.ski.ui.act;

import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.quatatra.ski.R;
import com.quatatra.ski.model.SysMessageModel;

import java.util.List;

import org.json.JSONObject;

class SystemMessageHandler extends Handler {

	final SystemMessageAct activity;

	SystemMessageHandler(SystemMessageAct activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// The refresh indicator and progress are ended first, so they stop for success, failure
		// and unknown codes alike.
		activity.listView.onRefreshComplete();
		activity.dismissProgress();
		switch (msg.what) {
		case 1:
			String data = msg.obj.toString();
			if (activity.checkResponse(data)) {
				try {
					JSONObject json = new JSONObject(data);
					Gson gson = new Gson();
					// A fresh load replaces the list, while a load-more keeps the earlier pages
					// and appends to them.
					if (!activity.loadingMore)
						activity.messages.clear();
					List<SysMessageModel> messages = gson.fromJson(
							json.optString("list"),
							new SysMessageListTypeToken(this).getType());
					// A missing or empty page shows the no-more toast and leaves the list as it
					// stands after the clear above.
					if (messages != null && messages.size() > 0) {
						activity.messages.addAll(messages);
					} else {
						activity.showToast(R.string.no_more);
					}
					// Footer dividers are turned off only when the whole list is empty, for
					// example after a fresh load that returned nothing.
					if (activity.messages.size() == 0) {
						activity.listView.getRefreshableView().setFooterDividersEnabled(
								false);
					} else {
						activity.listView.getRefreshableView().setFooterDividersEnabled(
								true);
					}
					activity.adapter.notifyDataSetChanged();
				} catch (Exception e) {
					// A bad list may come after the clear above, so the view is told of it.
					activity.adapter.notifyDataSetChanged();
					activity.showToast(R.string.refresh_list_failure);
				}
			}
			break;
		case 2:
			activity.showToast(R.string.refresh_list_failure);
			// A failed load-more takes the page number back, so a later pull-up asks for it again.
			if (activity.loadingMore)
				activity.pageNo--;
			break;
		}
		// The flag is reset after every message, so the next request counts as a fresh load unless
		// the activity sets it again.
		activity.loadingMore = false;
	}

}
