/*
 * Finishes the app login on the UI thread. A reply that passes checkResponse is stored as the
 * account JSON, then the chat login starts. A rejected reply only dismisses the progress dialog,
 * and what 2 also shows a failure toast.
 */
package com.quatatra.ski.ui.act;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.quatatra.ski.utils.UserPrefs;

class LoginHandler extends Handler {

    final LoginAct activity;

    LoginHandler(LoginAct activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {

        switch (msg.what) {
            case 1:
                // 登录
                String json = msg.obj.toString();
                if (activity.checkResponse(json)) {
                    // 登录成功
                    // 记住登录信息
                    UserPrefs.putString(activity, "quatatra_account", json);
                    activity.showToast("登录成功！");
                    activity.dismissProgress();
                    // The chat login opens the main page and finishes login when it succeeds.
                    activity.loginIm(UserPrefs.getAccount(activity));
                } else {
                    activity.dismissProgress();
                }
                break;
            case 2:
                // 登录失败
                activity.dismissProgress();
                activity.showToast("登录失败！");
                break;
        }
    }

}
