/*
 * Hands the result of TeamFragment's comment-list request to messageHandler, so the list is
 * updated on the handler's thread and not in the network callback.
 */
package com.quatatra.ski.ui.fragment;

import android.os.Message;

import com.android.volley.VolleyError;
import com.quatatra.ski.http.ResponseCallback;

/**
 * Posts to messageHandler with 1 or 2. That handler also receives comment-send codes 3 and 4, so
 * the codes must stay distinct.
 */
class TeamCommentListCallback extends ResponseCallback<String> {
    final TeamFragment fragment;

    TeamCommentListCallback(TeamFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(String response) {
        super.onSuccess(response);
        Message message = fragment.messageHandler.obtainMessage();
        message.what = 1;
        // The raw response is passed as it is, and parsing happens in the handler.
        message.obj = response;
        fragment.messageHandler.sendMessage(message);
    }

    @Override
    public void onError(VolleyError volleyError) {
        super.onError(volleyError);
        Message message = fragment.messageHandler.obtainMessage();
        // There is no payload on error. Code 2 alone signals that the list failed to load.
        message.what = 2;
        fragment.messageHandler.sendMessage(message);
    }
}
