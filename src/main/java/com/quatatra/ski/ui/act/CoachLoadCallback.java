/*
 * Forwards the coach request result to the activity's loadHandler, so it is handled on that
 * handler's thread: what 1 with the response text as obj, or what 2 with no obj on error.
 */
package com.quatatra.ski.ui.act;

import android.os.Message;

import com.android.volley.VolleyError;
import com.quatatra.ski.http.ResponseCallback;

//加载教练信息的处理逻辑
class CoachLoadCallback extends ResponseCallback<String> {

    final CoachAct activity;

    CoachLoadCallback(CoachAct activityValue) {
        activity = activityValue;
    }

    @Override
    public void onSuccess(String t) {
        super.onSuccess(t);
        Message msg = activity.loadHandler.obtainMessage();
        msg.what = 1;
        msg.obj = t;
        activity.loadHandler.sendMessage(msg);
    }

    @Override
    public void onError(VolleyError error) {
        super.onError(error);
        Message msg = activity.loadHandler.obtainMessage();
        msg.what = 2;
        activity.loadHandler.sendMessage(msg);
    }
}
