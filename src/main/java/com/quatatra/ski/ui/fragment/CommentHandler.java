/*
 * Applies TeamFragment's comment results by message what: 1 parses a loaded list, 2 reports a
 * refresh failure, 3 checks a post response and prepends the new comment, and 4 reports a failed
 * post. Every message first hides the progress and ends the list's pull-to-refresh.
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

class CommentHandler extends Handler {
    final TeamFragment fragment;

    CommentHandler(TeamFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        fragment.hideProgress();
        fragment.commentListView.onRefreshComplete();

        switch (msg.what) {
            case 1:
                //load message
                fragment.parseComments(msg.obj.toString());
                break;
            case 2:
                //刷新失败
                fragment.commentAdapter.notifyDataSetChanged();
                fragment.showToastRes(R.string.refresh_list_failure);
                break;

            case 3:
                // The post counts as successful only when the raw response text contains
                // "result":1 exactly, with no space after the colon.
                if (!msg.obj.toString().contains("\"result\":1")) {//发表评论失败
                    fragment.showToastRes(R.string.send_comment_failure);
                    break;
                }

                //插入第一行
                CoachCommentModel comment = new CoachCommentModel();
                // Reads the input text before it is cleared further down; clearing it earlier
                // would insert an empty comment.
                comment.setComment(fragment.commentInput.getText().toString());
                Gson gson = new Gson();
                try {
                    JSONObject comJSON = new JSONObject(msg.obj.toString());
                    // If the response is not valid JSON, the comment is still inserted, only
                    // without a user.
                    comment.setUser(gson.fromJson(comJSON.optString("user"), UserModel.class));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                fragment.comments.add(0, comment);

                fragment.commentAdapter.notifyDataSetChanged();
                fragment.showToastRes(R.string.send_comment_success);
                fragment.commentInput.setText("");
                CommonUtil.hideKeyboard(fragment.mainAct, fragment.commentInput);

                //评论数+1
                try {
                    // The total is kept as a string, so "7" becomes "8"; a non-numeric total
                    // leaves both the count and its label unchanged.
                    fragment.currentTeam.setTotalComment(String.valueOf(Integer.parseInt(fragment.currentTeam.getTotalComment()) + 1));
                    fragment.bindCommentCount();
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                break;
            case 4:
                fragment.showToastRes(R.string.send_comment_failure);
                break;
            default:
                break;
        }
    }
}
