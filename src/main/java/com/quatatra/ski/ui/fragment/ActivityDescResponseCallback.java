/*
 * Stores an ActivityDescFragment as a Volley string callback; onSuccess and onError receive the
 * body or the error and do nothing with either.
 */
package com.quatatra.ski.ui.fragment;

import com.android.volley.VolleyError;
import com.quatatra.ski.http.ResponseCallback;

class ActivityDescResponseCallback extends ResponseCallback<String> {
    final ActivityDescFragment fragment;

    ActivityDescResponseCallback(ActivityDescFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(String response) {

    }

    @Override
    public void onError(VolleyError error) {

    }
}
