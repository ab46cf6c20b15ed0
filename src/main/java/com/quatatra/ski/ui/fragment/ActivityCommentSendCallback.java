/*
 * Hands the result of a comment send to ActivityFragment's refreshHandler, where
 * ActivityCommentHandler adds the new comment or shows a failure toast.
 */
package com.quatatra.ski.ui.fragment;

import android.os.Message;

import com.android.volley.VolleyError;
import com.quatatra.ski.http.ResponseCallback;

/**
 * Posts a send-comment result to refreshHandler as what 3 with the JSON, or what 4 on error. This
 * keeps it clear of the list codes 1 and 2.
 */
class ActivityCommentSendCallback extends ResponseCallback<String> {
    final ActivityFragment fragment;

    ActivityCommentSendCallback(ActivityFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(String json) {
        super.onSuccess(json);
        Message msg = fragment.refreshHandler.obtainMessage();
        msg.what = 3;
        // The raw reply is sent along because the handler checks it for the result flag and reads
        // the user from it.
        msg.obj = json;
        fragment.refreshHandler.sendMessage(msg);
    }

    @Override
    public void onError(VolleyError error) {
        super.onError(error);
        Message msg = fragment.refreshHandler.obtainMessage();
        // There is no payload on error. Code 4 alone makes the handler show the send-failure
        // toast.
        msg.what = 4;
        fragment.refreshHandler.sendMessage(msg);
    }
}
