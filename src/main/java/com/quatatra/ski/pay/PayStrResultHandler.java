/*
 * Second stage of PayRequest's flow. It receives the payStr outcome, hides the progress that
 * requestPayment showed, and then either starts the payment chosen by payWay or reports failure to
 * the listener.
 */
package com.quatatra.ski.pay;

import android.os.Handler;
import android.os.Message;

class PayStrResultHandler extends Handler {
    final PayRequest owner;

    PayStrResultHandler(PayRequest owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        // Runs before the switch, so the progress closes for every message, whether the request
        // succeeded or not.
        owner.activity.dismissProgress();
        switch (msg.what) {
        case 5: // 支付串请求成功
            String response = msg.obj.toString();

            if (owner.activity.checkResponse(response)) {
                // Any payWay other than ALIPAY, null included, takes the WeChat path.
                if (owner.payWay == PayRequest.PayWay.ALIPAY) {
                    owner.startAlipay(response);
                } else {
                    owner.payWithWeixin(response);
                }
            }else {
                if(owner.payListener != null) {
                    owner.payListener.onFailure("");
                }
            }
            break;
        case 6: // 支付串请求失败
            if(owner.payListener != null) {
                owner.payListener.onFailure("");
            }
            break;
        default:
            break;
        }
    }
}
