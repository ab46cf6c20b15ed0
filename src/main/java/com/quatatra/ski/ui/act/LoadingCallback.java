package com.quatatra.ski.ui.act;

import android.os.Message;

import com.android.volley.VolleyError;
import com.quatatra.ski.http.ResponseCallback;

/**
 * Success posts what 1 with the base-info text; an error posts what 2, so the page still moves on.
 */
class LoadingCallback extends ResponseCallback<String> {

    final LoadingAct activity;

    LoadingCallback(LoadingAct activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String data) {
        super.onSuccess(data);
        // what 1 carries the base-info text.
        Message msg = activity.handler.obtainMessage();
        msg.what = 1;
        msg.obj = data;
        activity.handler.sendMessage(msg);
    }

    @Override
    public void onError(VolleyError error) {
        super.onError(error);
        activity.handler.sendEmptyMessage(2);
    }

}
