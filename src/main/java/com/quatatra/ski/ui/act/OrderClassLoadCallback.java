/*
 * Hands the class order page's load result to its handler: success posts what 1 with the reply
 * text, and an error posts what 2; what 3 and 4 belong to the submit callback on the same handler.
 */
package com.quatatra.ski.ui.act;

import android.os.Message;

import com.android.volley.VolleyError;
import com.quatatra.ski.http.ResponseCallback;

class OrderClassLoadCallback extends ResponseCallback<String> {

    final OrderClassAct activity;

    OrderClassLoadCallback(OrderClassAct activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String data) {
        super.onSuccess(data);
        Message msg = activity.handler.obtainMessage();
        msg.what = 1;
        msg.obj = data;
        activity.handler.sendMessage(msg);
    }

    @Override
    public void onError(VolleyError error) {
        super.onError(error);
        Message msg = activity.handler.obtainMessage();
        msg.what = 2;
        activity.handler.sendMessage(msg);
    }

}
