/*
 * Forwards the sign-in response to ClassDetailAct.signInHandler as a Message, so the result is
 * handled on that handler's thread rather than inside the network callback.
 */
package com.quatatra.ski.ui.act;

import android.os.Message;

import com.android.volley.VolleyError;
import com.quatatra.ski.http.ResponseCallback;

//签到请求的回调
class ClassDetailSignInCallback extends ResponseCallback<String> {

    final ClassDetailAct activity;

    ClassDetailSignInCallback(ClassDetailAct activityValue) {
        activity = activityValue;
    }

    @Override
    public void onSuccess(String t) {
        // super runs first; codes 1 and 2 then go to signInHandler.
        super.onSuccess(t);
        // obtainMessage reuses a pooled Message that already targets signInHandler.
        Message msg = activity.signInHandler.obtainMessage();
        msg.what = 1;
        // obj carries the raw response text, which the handler parses.
        msg.obj = t;
        activity.signInHandler.sendMessage(msg);
    }

    @Override
    public void onError(VolleyError error) {
        super.onError(error);
        // The VolleyError is not forwarded, so the handler sees only code 2 with no obj.
        Message msg = activity.signInHandler.obtainMessage();
        msg.what = 2;
        activity.signInHandler.sendMessage(msg);
    }
}
