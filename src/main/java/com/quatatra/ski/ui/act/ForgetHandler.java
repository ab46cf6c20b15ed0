/*
 * Handles the password-reset page's network results on the UI thread. What 1 and 2 are the outcome
 * of asking for a verification code, and 3 and 4 the outcome of changing the password. Every
 * message first dismisses the progress dialog.
 */
package com.quatatra.ski.ui.act;

import android.os.Handler;
import android.os.Message;

import org.json.JSONObject;

class ForgetHandler extends Handler {

    final ForgetAct activity;

    ForgetHandler(ForgetAct activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {

        activity.dismissProgress();

        switch (msg.what) {
            case 1:
                // 获取验证码
                String json = msg.obj.toString();
                if (activity.checkResponse(json)) {
                    try {
                        JSONObject response = new JSONObject(json);
                        int result = response.optInt("result");
                        // A parsed result other than 1 leaves the button clickable and shows no
                        // toast from this method.
                        if (result == 1) {
                            // 如果成功 则开始倒计时
                            activity.codeGetButton.setClickable(false);
                            // The button is disabled before the first countdown tick, which is
                            // posted one second out, so another code request can't be sent in the
                            // meantime.
                            activity.countdownHandler.sendEmptyMessageDelayed(0, 1000L);
                            activity.showToast("验证码已发送");
                        }
                    } catch (Exception ex) {
                        activity.showToast("验证码未发送,请重试");
                    }
                }
                break;
            case 2:
                activity.showToast("验证码未发送,请重试");
                break;
            case 3:
                json = msg.obj.toString();
                if (activity.checkResponse(json)) {
                    // 修改密码成功
                    activity.showToast("密码修改好了");
                    activity.onBackPressed();
                }
                break;
            case 4:
                activity.showToast("没修改好");
                break;
        }
    }

}
