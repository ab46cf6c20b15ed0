/*
 * Volley listener for postJson that passes the parsed JSONObject to onSuccess and, unlike the
 * string forwarders, calls no onFinish.
 */
package com.quatatra.ski.http;

import com.android.volley.Response;

import org.json.JSONObject;

final class JsonResponseForwarder implements Response.Listener<JSONObject> {
    final ResponseCallback callback;

    JsonResponseForwarder(ResponseCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onResponse(JSONObject response) {
        this.callback.onSuccess(response);
    }
}
