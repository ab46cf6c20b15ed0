/*
 * Hands the comment-list response from the network callback to ActivityFragment's refreshHandler,
 * so ActivityCommentHandler updates the list on the handler's thread.
 */
package com.quatatra.ski.ui.fragment;

import android.os.Message;

import com.android.volley.VolleyError;
import com.quatatra.ski.http.ResponseCallback;

/**
 * Forwards the response to refreshHandler. What 1 carries the JSON and what 2 signals an error.
 * ActivityCommentSendCallback uses 3 and 4 on the same handler.
 */
class ActivityCommentListCallback extends ResponseCallback<String> {
    final ActivityFragment fragment;

    ActivityCommentListCallback(ActivityFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(String json) {
        // The base callback runs first, and the message is posted after it.
        super.onSuccess(json);
        Message msg = fragment.refreshHandler.obtainMessage();
        msg.what = 1;
        msg.obj = json;
        fragment.refreshHandler.sendMessage(msg);
    }

    @Override
    public void onError(VolleyError error) {
        super.onError(error);
        Message msg = fragment.refreshHandler.obtainMessage();
        // An error carries no payload, because the handler needs only the code.
        msg.what = 2;
        fragment.refreshHandler.sendMessage(msg);
    }
}
