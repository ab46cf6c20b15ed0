/*
 * Applies comment results to EquipmentFragment on the commentHandler's thread, for both loading
 * and sending comments. On code 1 the body goes to the fragment's parseComments, and on code 2 the
 * adapter is refreshed and a failure toast shown. On code 3, a body containing "result":1 puts the
 * new comment at the top of the list and raises the equipment's comment total. Code 4, or a code 3
 * without that marker, toasts a send failure.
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

class EquipmentCommentMessageHandler extends Handler {
    final EquipmentFragment fragment;

    EquipmentCommentMessageHandler(EquipmentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        // Progress and refresh state end before every code, including the send codes.
        fragment.hideProgress();
        fragment.commentList.onRefreshComplete();
        CoachCommentModel comment;
        switch (msg.what) {
            case 1:
                fragment.parseComments(msg.obj.toString());
                break;
            case 2:
                fragment.commentAdapter.notifyDataSetChanged();
                fragment.showToastRes(R.string.refresh_list_failure);
                break;
            case 3:
                // This is a plain substring test on the raw body. It matches only that exact
                // spelling, with no space after the colon.
                if (msg.obj.toString().contains("\"result\":1")) {
                    comment = new CoachCommentModel();
                    // The text is read from the input box, not from the response, so the input
                    // must still hold the sent comment here. It is cleared only afterwards.
                    comment.setComment(fragment.commentInput.getText().toString());
                    Gson gson = new Gson();
                    try {
                        // If the JSON cannot be parsed, the comment is still added, with no user
                        // set.
                        comment.setUser(gson.fromJson(new JSONObject(msg.obj.toString()).optString("user"), UserModel.class));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Index 0 puts the new comment first in the list.
                    fragment.comments.add(0, comment);
                    fragment.commentAdapter.notifyDataSetChanged();
                    try {
                        // For example, a total of "4" becomes "5". A text that is not an integer
                        // skips both the update and bindCommentCount.
                        fragment.selectedEquipment.setTotalComment(String.valueOf(Integer
                                .parseInt(fragment.selectedEquipment.getTotalComment()) + 1));
                        fragment.bindCommentCount();
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    fragment.showToastRes(R.string.send_comment_success);
                    fragment.commentInput.setText("");
                    CommonUtil.hideKeyboard(fragment.mainAct, fragment.commentInput);
                } else {
                    fragment.showToastRes(R.string.send_comment_failure);
                }
                break;
            case 4:
                fragment.showToastRes(R.string.send_comment_failure);
                break;
        }
    }
}
