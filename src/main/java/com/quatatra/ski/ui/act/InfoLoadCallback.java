/*
 * Forwards the detail load result to the info page's handler: success posts what 1 with the reply
 * text, and an error posts what 2. The ResponseCallback versions of these two methods are not
 * called.
 */
package com.quatatra.ski.ui.act;

import android.os.Message;

import com.android.volley.VolleyError;
import com.quatatra.ski.http.ResponseCallback;

class InfoLoadCallback extends ResponseCallback<String> {

    final InfoAct activity;

    InfoLoadCallback(InfoAct activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String data) {
        Message msg = activity.handler.obtainMessage();
        msg.what = 1;
        msg.obj = data;
        activity.handler.sendMessage(msg);
    }

    @Override
    public void onError(VolleyError error) {
        Message msg = activity.handler.obtainMessage();
        msg.what = 2;
        activity.handler.sendMessage(msg);
    }

}
