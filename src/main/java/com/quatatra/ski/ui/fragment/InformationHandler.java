package com.quatatra.ski.ui.fragment;

import android.os.Handler;
import android.os.Message;

import com.quatatra.ski.R;

class InformationHandler extends Handler {

    final InformationFragment fragment;

    InformationHandler(InformationFragment informationfragment) {
        fragment = informationfragment;
    }

    @Override
    public void handleMessage(Message message) {
        // Progress and the pull-to-refresh state are reset for every message, before the result is
        // checked.
        fragment.hideProgress();
        fragment.listView.onRefreshComplete();
        switch (message.what) {
        default:
            break;

        case 1:
            String s = message.obj.toString();
            // Only responses that pass `checkResponse` are parsed. A failing one is dropped here
            // without the failure toast.
            if (fragment.checkResponse(s)) {
                fragment.parseResponse(s);
            }
            break;

        case 2:
            fragment.showToastRes(R.string.refresh_list_failure);
            break;
        }
    }
}
