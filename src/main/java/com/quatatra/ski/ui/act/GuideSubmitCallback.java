/*
 * Hands the guide submission's network result to the guide page's handler, so GuideHandler
 * processes it on that handler's thread: success posts what 3 with the reply text, and an error
 * posts what 4 with no payload.
 */
package com.quatatra.ski.ui.act;

import android.os.Message;

import com.android.volley.VolleyError;
import com.quatatra.ski.http.ResponseCallback;

class GuideSubmitCallback extends ResponseCallback<String> {

    final GuideAct activity;

    GuideSubmitCallback(GuideAct activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String data) {
        super.onSuccess(data);
        Message msg = activity.handler.obtainMessage();
        msg.what = 3;
        msg.obj = data;
        activity.handler.sendMessage(msg);
    }

    @Override
    public void onError(VolleyError error) {
        super.onError(error);
        Message msg = activity.handler.obtainMessage();
        msg.what = 4;
        activity.handler.sendMessage(msg);
    }

}
