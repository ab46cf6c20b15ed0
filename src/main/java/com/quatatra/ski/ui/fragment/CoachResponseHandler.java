/*
 * Handles coach list results on the handler's thread: what 1 parses the body's list array and
 * appends it to coachList, and what 2 is a failed request. A non-empty page hides the no-data
 * label, shows the panel, displays the coach at coachPosition and resets the swipe card. Every
 * other outcome falls back to the no-data check and the filter_null toast.
 */
package com.quatatra.ski.ui.fragment;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.google.gson.Gson;
import com.quatatra.ski.R;
import com.quatatra.ski.model.CoachModel;

import java.util.List;

import org.json.JSONObject;

class CoachResponseHandler extends Handler {
	final CoachFragment fragment;

	CoachResponseHandler(CoachFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(final Message message) {
		this.fragment.hideProgress();
		switch (message.what) {
		case 1:
			try {
				final JSONObject jsonObject = new JSONObject(
						message.obj.toString());
				if (jsonObject.has("list")) {
					final List<CoachModel> list = new Gson()
							.fromJson(jsonObject.optString("list"),
									new CoachListToken(this).getType());
					// A null or empty list is treated the same as a missing one.
					if (list != null && list.size() > 0) {
						this.fragment.getView().findViewById(R.id.coach_no_data_tv)
								.setVisibility(View.GONE);
						this.fragment.slidingPanel.setVisibility(View.VISIBLE);
						this.fragment.coachList.addAll(list);
						this.fragment.showCoach();
						this.fragment.contentSwipeView.finishSwipe();
						// Returning here skips the no-data check and the toast below.
						return;
					}
				}
				// A missing or empty list and any exception, including a parse failure, all reach
				// the no-data check and then the filter_null toast.
				this.fragment.showNoDataIfEmpty();
			} catch (Exception ex) {
				this.fragment.showNoDataIfEmpty();
			}
			this.fragment.showToastRes(R.string.filter_null);
			break;
		case 2:
			this.fragment.showNoDataIfEmpty();
			this.fragment.showToastRes(R.string.filter_null);
			break;
		}
	}
}
