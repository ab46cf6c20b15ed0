/*
 * Connects the upgrade check request to MainAct.checkUpdate, passing along the raw reply text.
 */
package com.quatatra.ski.ui.act;

import com.android.volley.VolleyError;
import com.quatatra.ski.http.ResponseCallback;

/**
 * Passes the upgrade reply straight to the activity with no handler; errors are dropped.
 */
class MainUpgradeCallback extends ResponseCallback<String> {

    final MainAct activity;

    MainUpgradeCallback(MainAct activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String data) {
        // Skips super.onSuccess and calls checkUpdate on whatever thread delivers the response.
        activity.checkUpdate(data);
    }

    /**
     * super.onError is not called either, so the base class's error handling is skipped.
     */
    @Override
    public void onError(VolleyError error) {
    }

}
