/*
 * Worker body that AlipayPayer.pay starts on a new thread. It passes orderInfo to alipay.a and
 * posts the returned string to the payer's handler as an SDK_PAY_FLAG message.
 */
package com.quatatra.ski.pay;

import android.os.Message;

import com.alipay.sdk.app.i;

class AlipayPayTask implements Runnable {
    final AlipayPayer payer;
    final String orderInfo;

    AlipayPayTask(AlipayPayer payer, String orderInfo) {
        this.payer = payer;
        this.orderInfo = orderInfo;
    }

    @Override
    public void run() {
        // 构造支付宝SDK支付对象
        i alipay = new i(payer.activity);
        // 调用支付接口，获取支付结果
        String result = alipay.a(orderInfo);

        Message msg = new Message();
        msg.what = AlipayPayer.SDK_PAY_FLAG;
        msg.obj = result;
        payer.handler.sendMessage(msg);
    }
}
