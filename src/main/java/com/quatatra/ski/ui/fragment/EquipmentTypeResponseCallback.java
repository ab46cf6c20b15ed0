package com.quatatra.ski.ui.fragment;

import android.os.Message;

import com.android.volley.VolleyError;
import com.quatatra.ski.http.ResponseCallback;

/**
 * Passes Volley results to the menu's handler: what 1 carries the body in obj, and what 2 means an
 * error.
 */
class EquipmentTypeResponseCallback extends ResponseCallback<String> {
    final EquipmentFilterMenu menu;

    EquipmentTypeResponseCallback(EquipmentFilterMenu menu) {
        super();
        this.menu = menu;
    }

    @Override
    public void onSuccess(String response) {
        super.onSuccess(response);
        Message msg = menu.handler.obtainMessage();
        msg.what = 1;
        msg.obj = response;
        menu.handler.sendMessage(msg);
    }

    @Override
    public void onError(VolleyError error) {
        super.onError(error);
        Message msg = menu.handler.obtainMessage();
        msg.what = 2;
        menu.handler.sendMessage(msg);
    }
}
