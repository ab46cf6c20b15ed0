/*
 * Sends the result of posting a comment to EquipmentFragment's commentHandler as code 3 with the
 * body, or code 4 on error. These differ from the list codes 1 and 2, so
 * EquipmentCommentMessageHandler can tell the two requests apart.
 */
package com.quatatra.ski.ui.fragment;

import android.os.Message;

import com.android.volley.VolleyError;
import com.quatatra.ski.http.ResponseCallback;

class EquipmentSendCommentCallback extends ResponseCallback<String> {
    final EquipmentFragment fragment;

    EquipmentSendCommentCallback(EquipmentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(String response) {
        super.onSuccess(response);
        Message msg = fragment.commentHandler.obtainMessage();
        msg.what = 3;
        msg.obj = response;
        fragment.commentHandler.sendMessage(msg);
    }

    @Override
    public void onError(VolleyError error) {
        super.onError(error);
        Message msg = fragment.commentHandler.obtainMessage();
        msg.what = 4;
        fragment.commentHandler.sendMessage(msg);
    }
}
