/*
 * Applies player class list responses to PlayerClassListAct on the handler's thread. Code 1 parses
 * the JSON "list" into class models, merges them into the activity's classes and sets the footer
 * dividers from the result. Code 2 shows a failure toast. Every message ends the refresh,
 * dismisses progress and clears isLoadingMore.
 */
package com.quatatra.ski.ui.act;

import android.os.Handler;
import android.os.Message;
import android.widget.ListView;

import com.google.gson.Gson;
import com.quatatra.ski.R;
import com.quatatra.ski.model.PlayerClassModel;

import java.util.List;

import org.json.JSONObject;

class PlayerClassListHandler extends Handler {

	final PlayerClassListAct activity;

	PlayerClassListHandler(PlayerClassListAct activity) {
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
					// A load-more appends to the current classes, while a refresh clears them
					// first.
					if (!activity.isLoadingMore) {
						activity.classes.clear();
					}
					List<PlayerClassModel> temps = gson.fromJson(
							json.optString("list"),
							new PlayerClassListTypeToken(this).getType());
					if (temps != null && temps.size() > 0) {
						activity.classes.addAll(temps);
					} else {
						activity.showToast(R.string.no_more);
					}
					// Dividers are off when the list is empty and on otherwise; for example, a
					// refresh that returns 0 classes hides them.
					if (activity.classes.size() == 0) {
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
					activity.showToast(R.string.refresh_list_failure);
				}
			}
			break;
		case 2:
			activity.showToast(R.string.refresh_list_failure);
			break;
		default:
			break;
		}
		// Cleared after each message, so the next response counts as a refresh unless load-more
		// sets the flag again.
		activity.isLoadingMore = false;
	}

}
