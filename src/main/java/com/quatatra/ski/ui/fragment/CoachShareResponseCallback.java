/*
 * Forwards Volley results for the coach share request to the controller's handler, so they are
 * processed on that handler's thread. Success sends code 1 with the body in obj, and an error
 * sends code 2 with no payload.
 */
package com.quatatra.ski.ui.fragment;

import android.os.Message;

import com.android.volley.VolleyError;
import com.quatatra.ski.http.ResponseCallback;

class CoachShareResponseCallback extends ResponseCallback<String> {
    final CoachShareListController owner;

    CoachShareResponseCallback(CoachShareListController ctrl) {
        owner = ctrl;
    }

    @Override
    public void onSuccess(String response) {
        super.onSuccess(response);
        // obtainMessage takes a pooled Message already targeted at this handler.
        Message msg = owner.handler.obtainMessage();
        msg.what = 1;
        msg.obj = response;
        owner.handler.sendMessage(msg);
    }

    @Override
    public void onError(VolleyError error) {
        super.onError(error);
        Message msg = owner.handler.obtainMessage();
        msg.what = 2;
        owner.handler.sendMessage(msg);
    }
}
