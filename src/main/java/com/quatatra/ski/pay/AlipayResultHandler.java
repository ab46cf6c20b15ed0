/*
 * Receives the result string posted by AlipayPayTask or AlipayPayer and parses it with PayResult.
 * It then reports to the owning PayRequest's listener: onSuccess for status "9000", and
 * onFailure("") for any other status, including the empty string AlipayPayer posts when its JSON
 * fails to parse.
 */
package com.quatatra.ski.pay;

import android.os.Handler;
import android.os.Message;

class AlipayResultHandler extends Handler {
    final PayRequest owner;

    AlipayResultHandler(PayRequest owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        PayResult payResult = new PayResult( (String) msg.obj);
        switch (msg.what) {
        case AlipayPayer.SDK_PAY_FLAG: {
            /**
             * 判断resultStatus 为“9000”则代表 支付成功
             */
            if (payResult.getResultStatus().equals("9000")) {
                // When no listener is set, the result is dropped.
                if(owner.payListener != null) {
                    owner.payListener.onSuccess();
                }
            } else {
                if(owner.payListener != null) {
                    owner.payListener.onFailure("");
                }
            }
            break;
        }
        default:
            break;
        }
    }
}
