package com.quatatra.ski.ui.act;

import android.os.Message;

import com.android.volley.VolleyError;
import com.quatatra.ski.http.ResponseCallback;

//签到请求的回调
class ClassDetailLoadCallback extends ResponseCallback<String> {

    final ClassDetailAct activity;

    ClassDetailLoadCallback(ClassDetailAct activityValue) {
        activity = activityValue;
    }

    @Override
    public void onSuccess(String t) {
        // super runs first; codes 1 and 2 then go to appointmentHandler.
        super.onSuccess(t);
        Message msg = activity.appointmentHandler.obtainMessage();
        msg.what = 1;
        msg.obj = t;
        activity.appointmentHandler.sendMessage(msg);
    }

    @Override
    public void onError(VolleyError error) {
        super.onError(error);
        Message msg = activity.appointmentHandler.obtainMessage();
        msg.what = 2;
        activity.appointmentHandler.sendMessage(msg);
    }
}
