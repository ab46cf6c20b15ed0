/*
 * Applies comment results to a CoachFragment on the handler's thread: what 1 carries a comment
 * list body to parse, 2 a failed list refresh, 3 the body of a comment post and 4 a failed post.
 * Every message first hides progress and ends the pull-to-refresh gesture, whatever its code. A
 * successful post is shown without reloading: the typed comment is added at the top of the list
 * and the coach's comment count is raised by one.
 */
package com.quatatra.ski.ui.fragment;

import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.quatatra.ski.R;
import com.quatatra.ski.model.CoachCommentModel;
import com.quatatra.ski.model.CoachModel;
import com.quatatra.ski.model.UserModel;
import com.quatatra.ski.utils.CommonUtil;

import org.json.JSONException;
import org.json.JSONObject;

class CoachCommentHandler extends Handler {
	final CoachFragment fragment;

	CoachCommentHandler(final CoachFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(final Message message) {
		this.fragment.hideProgress();
		this.fragment.commentListView.onRefreshComplete();
		switch (message.what) {
		case 1:
			this.fragment.parseComments(message.obj.toString());
			break;
		case 2:
			this.fragment.commentAdapter.notifyDataSetChanged();
			this.fragment.showToastRes(R.string.refresh_list_failure);
			break;
		case 3:
			// Success is a substring test on the raw body; any other body ends here, with only
			// progress and the refresh gesture cleared.
			if (message.obj.toString().contains("\"result\":1")) {
				final CoachCommentModel coachCommentModel = new CoachCommentModel();
				coachCommentModel.setComment(this.fragment.commentInput
						.getText().toString());
				final Gson gson = new Gson();
				try {
					coachCommentModel
							.setUser(gson.fromJson(
									new JSONObject(message.obj.toString())
											.optString("user"),
									UserModel.class));
				} catch (JSONException ex) {
					ex.printStackTrace();
				}
				// Index 0 puts the new comment first; if the user parse above failed, the comment
				// is still added without a user.
				this.fragment.commentList.add(0, coachCommentModel);
				this.fragment.commentAdapter.notifyDataSetChanged();
				try {
					CoachModel coach = this.fragment.coach;
					// The count is stored as a string, so "7" becomes "8"; a non-numeric value
					// skips both the update and the summary refresh.
					coach.setCoachComment(String.valueOf(1 + Integer
							.parseInt(coach.getCoachComment())));
					this.fragment.showCommentSummary();
				} catch (NumberFormatException ex) {
					ex.printStackTrace();
				}

				this.fragment.showToastRes(R.string.send_comment_success);
				// The input is cleared only after its text was copied into the new comment above.
				this.fragment.commentInput.setText("");
				CommonUtil.hideKeyboard(this.fragment.mainAct,
						this.fragment.commentInput);
			}
			break;
		case 4:
			this.fragment.showToastRes(R.string.send_comment_failure);
			break;
		}
	}
}
