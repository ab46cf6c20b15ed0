package com.quatatra.ski.pay;

import android.app.Activity;
import android.os.Handler;

import org.json.JSONObject;

public class AlipayPayer {

    public static final int SDK_PAY_FLAG = 1;

    Activity activity;
    Handler handler;

    public AlipayPayer(Activity activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
    }

    /**
     * call alipay sdk pay. 调用SDK支付
     * 
     */
    public void pay(String payJson) {
        // Builds signData&sign="..."&sign_type="..." from the server JSON, with absent keys left
        // empty. The SDK call runs on a new thread, and its result comes back through handler;
        // a payJson that is not JSON comes back there at once as a result without status.
        try {
            JSONObject money = new JSONObject(payJson);
            String info = money.optString("signData") + "&sign=\""
                    + money.optString("sign") + "\"&sign_type=\""
                    + money.optString("signType") + "\"";

            new Thread(new AlipayPayTask(this, info)).start();

        } catch (Exception e) {
            e.printStackTrace();
            handler.obtainMessage(SDK_PAY_FLAG, "").sendToTarget();
        }
    }
}
