/*
 * Posts the center info result to CenterFragment's handler. On success it sends code 1 with the
 * JSON string as obj, and on a Volley error it sends code 2 with no payload, so parsing runs on
 * the handler's thread rather than in the callback.
 */
package com.quatatra.ski.ui.fragment;

import android.os.Message;

import com.android.volley.VolleyError;
import com.quatatra.ski.http.ResponseCallback;

class CenterInfoCallback extends ResponseCallback<String> {
    final CenterFragment fragment;

    CenterInfoCallback(CenterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(String json) {
        super.onSuccess(json);
        Message msg = fragment.handler.obtainMessage();
        msg.what = 1;
        msg.obj = json;
        fragment.handler.sendMessage(msg);
    }

    @Override
    public void onError(VolleyError error) {
        super.onError(error);
        Message msg = fragment.handler.obtainMessage();
        msg.what = 2;
        fragment.handler.sendMessage(msg);
    }
}
