package com.quatatra.ski.ui.fragment;

import android.os.Message;

import com.android.volley.VolleyError;
import com.quatatra.ski.http.ResponseCallback;

/**
 * Forwards request results to `fragment.handler`. Success sends `what` 1 with the response string
 * in `obj`. Error sends `what` 0 with no payload.
 */
class HomeRequestListener extends ResponseCallback<String> {

    final HomeFragment fragment;

    HomeRequestListener(HomeFragment homefragment) {
        fragment = homefragment;
    }

    @Override
    public void onSuccess(String s) {
        super.onSuccess(s);
        // `obtainMessage` binds the message to this handler, so it runs on that handler's looper.
        Message message = fragment.handler.obtainMessage();
        message.what = 1;
        message.obj = s;
        fragment.handler.sendMessage(message);
    }

    @Override
    public void onError(VolleyError volleyerror) {
        super.onError(volleyerror);
        Message message = fragment.handler.obtainMessage();
        message.what = 0;
        fragment.handler.sendMessage(message);
    }
}
