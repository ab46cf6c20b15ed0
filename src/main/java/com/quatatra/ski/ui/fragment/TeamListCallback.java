/*
 * Forwards the team-list response to TeamFragment's loadHandler, so parsing and UI updates run on
 * that handler's thread. Success posts what 1 with the response text, and an error posts what 2
 * with no payload.
 */
package com.quatatra.ski.ui.fragment;

import android.os.Message;

import com.android.volley.VolleyError;
import com.quatatra.ski.http.ResponseCallback;

class TeamListCallback extends ResponseCallback<String> {
    final TeamFragment fragment;

    TeamListCallback(TeamFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(String response) {
        super.onSuccess(response);
        // obtainMessage takes a message from the shared pool.
        Message message = fragment.loadHandler.obtainMessage();
        message.what = 1;
        message.obj = response;
        fragment.loadHandler.sendMessage(message);
    }

    @Override
    public void onError(VolleyError volleyError) {
        super.onError(volleyError);
        Message message = fragment.loadHandler.obtainMessage();
        message.what = 2;
        fragment.loadHandler.sendMessage(message);
    }
}
