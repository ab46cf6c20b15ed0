/*
 * Runs on the handler's thread and applies the comment results that ActivityCommentListCallback
 * and ActivityCommentSendCallback post to refreshHandler. A refreshed list goes to the fragment's
 * parseCommentList. A successful send builds the new comment locally from the input text and the
 * user object in the reply, then increases the activity's comment count, without reloading the
 * list.
 */
package com.quatatra.ski.ui.fragment;

import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.quatatra.ski.R;
import com.quatatra.ski.model.CoachCommentModel;
import com.quatatra.ski.model.UserModel;
import com.quatatra.ski.utils.CommonUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One handler serves list refreshes (1 JSON, 2 error) and comment sends (3 JSON, 4 error).
 */
class ActivityCommentHandler extends Handler {
    final ActivityFragment fragment;

    ActivityCommentHandler(ActivityFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        // Progress and pull-to-refresh state end for every message, sends included.
        fragment.hideProgress();
        fragment.commentListView.onRefreshComplete();
        switch (msg.what) {
        case 1:
            // All parsing and list updates for a refresh are left to parseCommentList.
            fragment.parseCommentList(msg.obj.toString());
            break;
        case 2:
            // The adapter is refreshed on failure too, so the list redraws from the comments it
            // already holds.
            fragment.commentAdapter.notifyDataSetChanged();
            fragment.showToastRes(R.string.refresh_list_failure);
            break;
        case 3:
            // Success is a substring match, so the reply must contain exactly "result":1 with no
            // space.
            if (msg.obj.toString().contains("\"result\":1")) {
                CoachCommentModel comment = new CoachCommentModel();
                // The text is read from the input box now, before the box is cleared below.
                comment.setComment(fragment.commentInput.getText().toString());
                Gson gson = new Gson();
                try {
                    JSONObject jObj = new JSONObject(msg.obj.toString());
                    // The reply's "user" field is read as a string and parsed again with Gson. If
                    // the reply is not valid JSON, the exception is only logged and the comment is
                    // still added, without a user.
                    comment.setUser(gson.fromJson(jObj.optString("user"), UserModel.class));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The new comment goes to the top of the list.
                fragment.comments.add(0, comment);
                fragment.commentAdapter.notifyDataSetChanged();
                try {
                    // The count is kept on the activity manager's current activity, and
                    // updateCommentCount redraws the label from it.
                    fragment.activityManager.getCurrentActivity().setTotalComment(fragment.activityManager.getCurrentActivity().getTotalComment() + 1);
                    fragment.updateCommentCount();
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }

                fragment.showToastRes(R.string.send_comment_success);
                fragment.commentInput.setText("");
                CommonUtil.hideKeyboard(fragment.mainActivity, fragment.commentInput);
            }
            break;
        case 4:
            fragment.showToastRes(R.string.send_comment_failure);
            break;
        }
    }
}
