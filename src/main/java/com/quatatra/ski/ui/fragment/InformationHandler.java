/*
 * Processes the information-list request result. Every message first hides the progress and ends
 * the pull-to-refresh state. Then what 1 passes the response to parseResponse only if
 * checkResponse accepts it, and what 2 shows the refresh-failure string.
 */
package com.quatatra.ski.ui.fragment;

import android.os.Handler;
import android.os.Message;

import com.quatatra.ski.R;

class InformationHandler extends Handler {

    final InformationFragment fragment;

    InformationHandler(InformationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message message) {
        fragment.hideProgress();
        // Ending the refresh before the switch stops the refresh indicator whether the response is
        // usable, rejected or failed.
        fragment.listView.onRefreshComplete();
        switch (message.what) {
        default:
            break;

        case 1:
            String response = message.obj.toString();
            if (fragment.checkResponse(response)) {
                fragment.parseResponse(response);
            }
            break;

        case 2:
            fragment.showToastRes(R.string.refresh_list_failure);
            break;
        }
    }
}
