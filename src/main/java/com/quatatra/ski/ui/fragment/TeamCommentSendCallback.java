/*
 * Hands the result of sending a team comment to TeamFragment's messageHandler, which also receives
 * TeamCommentListCallback's list codes.
 */
package com.quatatra.ski.ui.fragment;

import android.os.Message;

import com.android.volley.VolleyError;
import com.quatatra.ski.http.ResponseCallback;

/**
 * Posts to messageHandler: 3 carries the reply, and 4 means the send failed.
 */
class TeamCommentSendCallback extends ResponseCallback<String> {
    final TeamFragment fragment;

    TeamCommentSendCallback(TeamFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(String response) {
        super.onSuccess(response);
        Message message = fragment.messageHandler.obtainMessage();
        message.what = 3;
        // The reply is passed unparsed for the handler to read.
        message.obj = response;
        fragment.messageHandler.sendMessage(message);
    }

    @Override
    public void onError(VolleyError volleyError) {
        super.onError(volleyError);
        // A failure carries no payload, only the code.
        Message message = fragment.messageHandler.obtainMessage();
        message.what = 4;
        fragment.messageHandler.sendMessage(message);
    }
}
