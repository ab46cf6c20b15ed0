/*
 * Posts the vote request result to ActivityVoteFragment's handler: code 1 with the JSON string on
 * success, and an empty code 2 on error. Unlike the other callbacks here it does not call the
 * ResponseCallback super methods, and it logs every reply body.
 */
package com.quatatra.ski.ui.fragment;

import android.os.Message;
import android.util.Log;

import com.android.volley.VolleyError;
import com.quatatra.ski.http.ResponseCallback;

class VoteCallback extends ResponseCallback<String> {
    final ActivityVoteFragment fragment;

    VoteCallback(ActivityVoteFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(String json) {
        Log.e("hsm", "json  " + json);
        Message msg = fragment.handler.obtainMessage();
        msg.what = 1;
        msg.obj = json;
        fragment.handler.sendMessage(msg);
    }

    /**
     * Errors post what 2, so the handler hides the progress and shows the failure.
     */
    @Override
    public void onError(VolleyError error) {
        fragment.handler.sendEmptyMessage(2);
    }

}
