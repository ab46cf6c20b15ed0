/*
 * Applies a comment page result to the pull-to-refresh list. The refresh indicator and progress
 * are cleared, and loadingMore is reset, on every message whatever the outcome. A refresh
 * (loadingMore false) replaces the rows, while a load-more appends to them. Each failure path
 * calls pageFailed, so page points back at the last page loaded.
 */
package com.quatatra.ski.ui.act;

import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.quatatra.ski.R;
import com.quatatra.ski.model.CoachCommentModel;

import java.util.List;

import org.json.JSONObject;

class CommentListHandler extends Handler {
	
	final CommentListAct activity;

	CommentListHandler(CommentListAct activity) {
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		activity.listView.onRefreshComplete();
		activity.dismissProgress();
		
		switch (msg.what) {
		case 1:
			String result = msg.obj.toString();
			if (activity.checkResponse(result)) {
				JSONObject object;
				Gson gson;
				try {
					object = new JSONObject(result);
					gson = new Gson();
					
					if (!activity.loadingMore) {
						activity.comments.clear();
					}
					result = object.optString("list");
					
					List<CoachCommentModel> list = gson.fromJson(result, new CommentListTypeToken(this).getType());
					if (list != null && list.size() > 0) {
						activity.comments.addAll(list);
					} else {
						// An empty page keeps the rows already loaded; only the toast reports the
						// end.
						activity.showToast(R.string.no_more);
					}
					if (activity.comments.size() == 0) {
						activity.listView.getRefreshableView().setFooterDividersEnabled(false);
					} else {
						activity.listView.getRefreshableView().setFooterDividersEnabled(true);
					}
					activity.adapter.notifyDataSetChanged();
				} catch (Exception ex) {
					activity.showToast(R.string.refresh_list_failure);
					pageFailed();
				}
			} else {
				pageFailed();
			}
			break;
		case 2:
			activity.showToast(R.string.refresh_list_failure);
			pageFailed();
			break;
		}
		// Reset last, so pageFailed above still sees whether this was a load-more.
		activity.loadingMore = false;
	}

	/** A failed load-more takes the page number back to the last page loaded, so a later pull-up asks for it again. */
	private void pageFailed() {
		if (activity.loadingMore) {
			activity.page--;
		}
	}
	
}
