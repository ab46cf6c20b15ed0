/*
 * Volley error listener for postJson that passes the VolleyError to the callback's onError, with
 * no onFinish afterwards.
 */
package com.quatatra.ski.http;

import com.android.volley.Response;
import com.android.volley.VolleyError;

final class JsonErrorForwarder implements Response.ErrorListener {
    final ResponseCallback callback;

    JsonErrorForwarder(ResponseCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        this.callback.onError(error);
    }
}
