/*
 * Bridges the Volley response callback to ActivityFragment's activityListHandler by posting a
 * Message, so that ActivityListHandler does the parsing and UI work instead of the callback.
 */
package com.quatatra.ski.ui.fragment;

import android.os.Message;

import com.android.volley.VolleyError;
import com.quatatra.ski.http.ResponseCallback;

/**
 * Forwards the activity list response to activityListHandler. What 1 carries the JSON and what 2
 * signals an error.
 */
class ActivityListCallback extends ResponseCallback<String> {
    final ActivityFragment fragment;

    ActivityListCallback(ActivityFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(String json) {
        super.onSuccess(json);
        // obtainMessage takes a pooled Message already targeted at this handler.
        Message msg = fragment.activityListHandler.obtainMessage();
        msg.what = 1;
        msg.obj = json;
        fragment.activityListHandler.sendMessage(msg);
    }

    @Override
    public void onError(VolleyError error) {
        super.onError(error);
        // No obj is attached here, so the handler must not read msg.obj for code 2.
        Message msg = fragment.activityListHandler.obtainMessage();
        msg.what = 2;
        fragment.activityListHandler.sendMessage(msg);
    }

}
