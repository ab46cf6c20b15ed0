package com.quatatra.ski.ui.act;

import android.os.Message;

import com.android.volley.VolleyError;
import com.quatatra.ski.http.ResponseCallback;

/**
 * Only success reaches the handler; on error nothing is posted and the page does not move on.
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
    }

}
