/*
 * Forwards the home-page network callbacks to the fragment's handler, so the result is processed
 * on that handler's thread. Success posts what 1 with the response string as obj, and an error
 * posts what 0 with no payload.
 */
package com.quatatra.ski.ui.fragment;

import android.os.Message;

import com.android.volley.VolleyError;
import com.quatatra.ski.http.ResponseCallback;

class HomeRequestListener extends ResponseCallback<String> {

    final HomeFragment fragment;

    HomeRequestListener(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(String response) {
        super.onSuccess(response);
        // obtainMessage takes a pooled Message that is already targeted at fragment.handler.
        Message message = fragment.handler.obtainMessage();
        message.what = 1;
        message.obj = response;
        fragment.handler.sendMessage(message);
    }

    @Override
    public void onError(VolleyError error) {
        super.onError(error);
        Message message = fragment.handler.obtainMessage();
        // The codes 1 and 0 must match the cases the receiving handler switches on.
        message.what = 0;
        fragment.handler.sendMessage(message);
    }
}
