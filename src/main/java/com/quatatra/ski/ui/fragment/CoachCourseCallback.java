/*
 * Posts the coach course reply to CoachClassSection's courseHandler. Its codes are one lower than
 * those of the other callbacks here: code 0 with the JSON on success and code 1 on a Volley error,
 * matching the cases in CoachCourseHandler.
 */
package com.quatatra.ski.ui.fragment;

import android.os.Message;

import com.android.volley.VolleyError;
import com.quatatra.ski.http.ResponseCallback;

class CoachCourseCallback extends ResponseCallback<String> {
    final CoachClassSection section;

    CoachCourseCallback(CoachClassSection section) {
        this.section = section;
    }

    @Override
    public void onSuccess(String json) {
        super.onSuccess(json);
        Message msg = section.courseHandler.obtainMessage();
        msg.what = 0;
        msg.obj = json;
        section.courseHandler.sendMessage(msg);
    }

    @Override
    public void onError(VolleyError error) {
        super.onError(error);
        Message msg = section.courseHandler.obtainMessage();
        msg.what = 1;
        section.courseHandler.sendMessage(msg);
    }

}
