/*
 * Routes the comment list response for EquipmentFragment into its commentHandler: what 1 with the
 * body for success and what 2 for an error. EquipmentSendCommentCallback uses codes 3 and 4 on
 * this same handler.
 */
package com.quatatra.ski.ui.fragment;

import android.os.Message;

import com.android.volley.VolleyError;
import com.quatatra.ski.http.ResponseCallback;

class EquipmentCommentListCallback extends ResponseCallback<String> {
    final EquipmentFragment fragment;

    EquipmentCommentListCallback(EquipmentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(String response) {
        super.onSuccess(response);
        Message msg = fragment.commentHandler.obtainMessage();
        msg.what = 1;
        msg.obj = response;
        fragment.commentHandler.sendMessage(msg);
    }

    @Override
    public void onError(VolleyError error) {
        super.onError(error);
        Message msg = fragment.commentHandler.obtainMessage();
        msg.what = 2;
        fragment.commentHandler.sendMessage(msg);
    }
}
