/*
 * Hands the result of sending a comment to the class detail screen's orderDetailHandler. Success
 * posts what 7 with the response text, and an error posts what 8 with no obj. ClassDetailHandler
 * then decides whether the comment was accepted.
 */
package com.quatatra.ski.ui.act;

import android.os.Message;

import com.android.volley.VolleyError;
import com.quatatra.ski.http.ResponseCallback;

//发送评论的回调
class CommentSendCallback extends ResponseCallback<String> {

    final ClassDetailAct activity;

    CommentSendCallback(ClassDetailAct activityValue) {
        activity = activityValue;
    }

    @Override
    public void onSuccess(String t) {
        Message msg = activity.orderDetailHandler.obtainMessage();
        msg.what = 7;
        msg.obj = t;
        activity.orderDetailHandler.sendMessage(msg);
    }

    @Override
    public void onError(VolleyError error) {
        Message msg = activity.orderDetailHandler.obtainMessage();
        msg.what = 8;
        activity.orderDetailHandler.sendMessage(msg);
    }
}
