/*
 * Bridges the information-list request callbacks to the fragment's handler. Success posts what 1
 * with the response text as obj, and an error posts what 2 with no payload. These are the two
 * codes a receiving handler must switch on.
 */
package com.quatatra.ski.ui.fragment;

import android.os.Message;

import com.android.volley.VolleyError;
import com.quatatra.ski.http.ResponseCallback;

class InformationRequestListener extends ResponseCallback<String> {

    final InformationFragment fragment;

    InformationRequestListener(InformationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(String response) {
        super.onSuccess(response);
        // Posting through the handler moves processing of the response onto the handler's thread
        // instead of the callback.
        Message message = fragment.handler.obtainMessage();
        message.what = 1;
        message.obj = response;
        fragment.handler.sendMessage(message);
    }

    @Override
    public void onError(VolleyError error) {
        super.onError(error);
        Message message = fragment.handler.obtainMessage();
        message.what = 2;
        fragment.handler.sendMessage(message);
    }
}
