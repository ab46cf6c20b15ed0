/*
 * Handles the coach load results on the handler's thread. For what 1 the response text is parsed
 * with Gson into the activity's coach, and the views are built only if the model is non-null and
 * checkResponse accepts the text. For what 2, a failed request, a toast is shown. Both paths
 * dismiss the progress indicator first.
 */
package com.quatatra.ski.ui.act;

import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.quatatra.ski.model.CoachModel;

//教练详情信息的处理操作
class CoachDetailHandler extends Handler {

    final CoachAct activity;

    CoachDetailHandler(CoachAct activityValue) {
        activity = activityValue;
    }

    @Override
    public void handleMessage(Message msg) {
        activity.dismissProgress();
        switch (msg.what) {
            case 1:
                activity.coach = new Gson().fromJson(msg.obj.toString(), CoachModel.class);
                if (activity.coach != null && activity.checkResponse(msg.obj.toString())) {
                    activity.setupCoachViews();
                } else {
                    activity.showToast("获取失败");
                }
                break;
            case 2:
                activity.showToast("获取失败");
                break;
        }
    }
}
