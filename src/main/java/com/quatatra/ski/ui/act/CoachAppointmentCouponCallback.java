/*
 * Delivers the coupon request's outcome to CoachAppointmentAct.submitHandler. Three callbacks
 * share that handler (dates use 1 and 2, order uses 3 and 4, coupon uses 5 and 6), and the handler
 * tells them apart only by message code.
 */
package com.quatatra.ski.ui.act;

import android.os.Message;

import com.android.volley.VolleyError;
import com.quatatra.ski.http.ResponseCallback;

//请求回调，结果交给submitHandler处理
class CoachAppointmentCouponCallback extends ResponseCallback<String> {

    final CoachAppointmentAct activity;

    CoachAppointmentCouponCallback(CoachAppointmentAct activityValue) {
        activity = activityValue;
    }

    @Override
    public void onSuccess(String t) {
        super.onSuccess(t);
        // Codes 5 and 6 share submitHandler with codes 3 and 4 from CoachAppointmentOrderCallback,
        // so they must stay distinct.
        Message msg = activity.submitHandler.obtainMessage();
        msg.what = 5;
        // On success, obj is the unparsed response text.
        msg.obj = t;
        activity.submitHandler.sendMessage(msg);
    }

    @Override
    public void onError(VolleyError error) {
        // super runs first; then code 6 is posted without the VolleyError, so the handler cannot
        // tell why the request failed.
        super.onError(error);
        Message msg = activity.submitHandler.obtainMessage();
        msg.what = 6;
        activity.submitHandler.sendMessage(msg);
    }
}
