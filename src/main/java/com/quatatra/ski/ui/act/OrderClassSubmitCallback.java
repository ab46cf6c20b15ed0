/*
 * Hands the order submission's result to the class order page's handler as what 3 with the reply
 * text, or what 4 on error, kept apart from the load's 1 and 2 because both callbacks share that
 * handler.
 */
package com.quatatra.ski.ui.act;

import android.os.Message;

import com.android.volley.VolleyError;
import com.quatatra.ski.http.ResponseCallback;

class OrderClassSubmitCallback extends ResponseCallback<String> {

    final OrderClassAct activity;

    OrderClassSubmitCallback(OrderClassAct activity) {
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
