/*
 * Sends the order submission's result to CoachAppointmentAct.submitHandler as a Message, so the
 * activity handles it on that handler's thread.
 */
package com.quatatra.ski.ui.act;

import android.os.Message;

import com.android.volley.VolleyError;
import com.quatatra.ski.http.ResponseCallback;

//请求回调，结果交给submitHandler处理
class CoachAppointmentOrderCallback extends ResponseCallback<String> {

    final CoachAppointmentAct activity;

    CoachAppointmentOrderCallback(CoachAppointmentAct activityValue) {
        activity = activityValue;
    }

    @Override
    public void onSuccess(String t) {
        // The base callback's onSuccess runs before the message is built.
        super.onSuccess(t);
        // Code 3 carries the response text and code 4 a failure; submitHandler must keep these
        // codes apart from 5 and 6.
        Message msg = activity.submitHandler.obtainMessage();
        msg.what = 3;
        msg.obj = t;
        activity.submitHandler.sendMessage(msg);
    }

    @Override
    public void onError(VolleyError error) {
        // super.onError runs first; the error object is not passed on, so code 4 carries no obj.
        super.onError(error);
        // obtainMessage takes a recycled Message that already targets submitHandler.
        Message msg = activity.submitHandler.obtainMessage();
        msg.what = 4;
        activity.submitHandler.sendMessage(msg);
    }
}
