/*
 * Reports the password change on the UI thread after dismissing the progress dialog. Only a what 1
 * reply that passes checkResponse and contains the text "result":1 toasts success and closes the
 * page; every other message ends in exactly one failure toast.
 */
package com.quatatra.ski.ui.act;

import android.os.Handler;
import android.os.Message;

import com.quatatra.ski.R;

class ModifyPwdHandler extends Handler {

    final ModifyPwdAct activity;

    ModifyPwdHandler(ModifyPwdAct activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {

        activity.dismissProgress();

        switch (msg.what) {
            case 1:
                String json = msg.obj.toString();
                if (activity.checkResponse(json)) {
                    if (json.contains("\"result\":1")) {
                        activity.showToast(R.string.success);
                        activity.finish();
                        break;
                    }
                }
                // 未成功时继续显示失败提示
            case 2:
                activity.showToast(R.string.failure);
                break;
        }
    }

}
