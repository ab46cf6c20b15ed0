/*
 * Turns the network reply for the site list into handler messages, so the response is processed on
 * the handler's thread rather than inside the Volley callback.
 */
package com.quatatra.ski.ui.fragment;

import android.os.Message;

import com.android.volley.VolleyError;
import com.quatatra.ski.http.ResponseCallback;

/**
 * Forwards the reply to menu.handler. Message 1 carries the response text, and 2 means failure
 * with no payload, matching the codes the cache path uses.
 */
class TicketSiteListCallback extends ResponseCallback<String> {
    final TicketRightMenu menu;

    TicketSiteListCallback(TicketRightMenu menu) {
        this.menu = menu;
    }

    @Override
    public void onSuccess(String response) {
        // obtainMessage takes a pooled Message that already targets this handler.
        Message message = menu.handler.obtainMessage();
        message.what = 1;
        message.obj = response;
        menu.handler.sendMessage(message);
    }

    @Override
    public void onError(VolleyError error) {
        Message message = menu.handler.obtainMessage();
        message.what = 2;
        menu.handler.sendMessage(message);
    }
}
