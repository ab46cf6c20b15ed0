/*
 * Hands the password change request's result to the modify-password page's handler: success posts
 * what 1 with the reply text, and an error posts what 2 with no payload. Both call the
 * ResponseCallback versions first.
 */
package com.quatatra.ski.ui.act;

import android.os.Message;

import com.android.volley.VolleyError;
import com.quatatra.ski.http.ResponseCallback;

class ModifyPwdCallback extends ResponseCallback<String> {

    final ModifyPwdAct activity;

    ModifyPwdCallback(ModifyPwdAct activity) {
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
