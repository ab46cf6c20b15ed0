/*
 * Callback for the payStr request. Success and error are both forwarded to the owner's
 * resultHandler, so PayStrResultHandler handles them on its own thread: what 5 carries the
 * response string, and what 6 carries nothing.
 */
package com.quatatra.ski.pay;

import android.os.Message;

import com.android.volley.VolleyError;
import com.quatatra.ski.http.ResponseCallback;

class PayStrResponseListener extends ResponseCallback<String> {
    final PayRequest owner;

    PayStrResponseListener(PayRequest owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(String result) {
        Message msg = owner.resultHandler.obtainMessage();
        msg.what = 5;
        msg.obj = result;
        owner.resultHandler.sendMessage(msg);
    }

    @Override
    public void onError(VolleyError error) {
        Message msg = owner.resultHandler.obtainMessage();
        msg.what = 6;
        owner.resultHandler.sendMessage(msg);
    }
}
