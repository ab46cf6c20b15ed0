/*
 * Posts the order detail response to orderDetailHandler so it is processed on that handler's
 * thread. What 1 carries the raw response string, and what 2 signals a request error with no
 * payload. ClassDetailHandler then checks and renders the response.
 */
package com.quatatra.ski.ui.act;

import android.os.Message;

import com.android.volley.VolleyError;
import com.quatatra.ski.http.ResponseCallback;

//处理订单详情的相关事件
class OrderDetailCallback extends ResponseCallback<String> {

    final ClassDetailAct activity;

    OrderDetailCallback(ClassDetailAct activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String response) {
        Message msg = activity.orderDetailHandler.obtainMessage();
        msg.what = 1;
        msg.obj = response;
        activity.orderDetailHandler.sendMessage(msg);
    }

    @Override
    public void onError(VolleyError error) {
        Message msg = activity.orderDetailHandler.obtainMessage();
        msg.what = 2;
        activity.orderDetailHandler.sendMessage(msg);
    }
}
