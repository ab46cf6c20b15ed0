/*
 * Processes the sign-in reply for the class detail screen. A reply whose text contains "result":1
 * counts as success: the new status is read, the bottom area switches to the empty comment form
 * and the appointments are marked signed in. Any other reply, or what 2, shows a failure toast.
 */
package com.quatatra.ski.ui.act;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import org.json.JSONObject;

//课程详情的签到逻辑
class SignInHandler extends Handler {

    final ClassDetailAct activity;

    SignInHandler(ClassDetailAct activityValue) {
        activity = activityValue;
    }

    @Override
    public void handleMessage(Message msg) {
        activity.dismissProgress();
        String result;
        switch (msg.what) {
            case 1:
                result = msg.obj.toString();
                if (result.contains("\"result\":1")) {
                    activity.showToast("签到成功！");
                    // Parse errors are swallowed so the UI switch below still runs; resultStatus
                    // then keeps its previous value.
                    try {
                        JSONObject jo = new JSONObject(result);
                        // optInt gives 0 when status is missing or not numeric.
                        activity.resultStatus = jo.optInt("status");
                        if (activity.resultStatus == 2) {
                            if (jo.has("likeIt")) {
                            }
                        }
                    } catch (Exception ex) {
                    }
                    activity.signedInChanged = true;
                    activity.hadCommentLayout.setVisibility(View.GONE);
                    activity.noDetailBottomLayout.setVisibility(View.VISIBLE);
                    activity.noCommentLayout.setVisibility(View.VISIBLE);
                    activity.markAppointmentsSignedIn();

                } else {
                    activity.showToast("签到失败!");
                }
                break;
            case 2:
                activity.showToast("签到失败!");
                break;
        }
    }
}
