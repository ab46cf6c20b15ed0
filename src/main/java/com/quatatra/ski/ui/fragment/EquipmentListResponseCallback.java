/*
 * Relays Volley results for the equipment list request to EquipmentFragment's handler: what 1 with
 * the body in obj on success and what 2 on error. EquipmentListMessageHandler acts on them on that
 * handler's thread.
 */
package com.quatatra.ski.ui.fragment;

import android.os.Message;

import com.android.volley.VolleyError;
import com.quatatra.ski.http.ResponseCallback;

class EquipmentListResponseCallback extends ResponseCallback<String> {
    final EquipmentFragment fragment;

    EquipmentListResponseCallback(EquipmentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(String response) {
        super.onSuccess(response);
        Message msg = fragment.handler.obtainMessage();
        msg.what = 1;
        msg.obj = response;
        fragment.handler.sendMessage(msg);
    }

    @Override
    public void onError(VolleyError error) {
        super.onError(error);
        Message msg = fragment.handler.obtainMessage();
        msg.what = 2;
        fragment.handler.sendMessage(msg);
    }
}
