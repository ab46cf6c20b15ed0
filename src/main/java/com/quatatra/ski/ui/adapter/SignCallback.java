/*
 * Forwards the playerSignIn reply to TodayCourseAdapter's handler as a message: what 1 with the
 * response text on success, what 2 on error. ScheduleHandler then updates the list on its own
 * thread. Each method runs the superclass callback first.
 */
package com.quatatra.ski.ui.adapter;

import android.os.Message;

import com.android.volley.VolleyError;
import com.quatatra.ski.http.ResponseCallback;

class SignCallback extends ResponseCallback<String> {

    final TodayCourseAdapter adapter;

    SignCallback(TodayCourseAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onSuccess(String response) {
        super.onSuccess(response);

        Message message = adapter.handler.obtainMessage();
        message.what = 1;
        message.obj = response;
        adapter.handler.sendMessage(message);
    }

    @Override
    public void onError(VolleyError response) {
        super.onError(response);

        Message message = adapter.handler.obtainMessage();
        message.what = 2;
        adapter.handler.sendMessage(message);
    }
}
