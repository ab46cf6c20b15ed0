/*
 * Converts WeChat's numeric error code into one of this class's result strings and broadcasts it
 * again under the app's own action, so pay screens only need to listen for that action.
 */
package com.quatatra.ski.pay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * Hears WeChat's answer to one pay request (registered by PayRequest.payWithWeixin) and passes it on
 * as the PayRequest.WEIXIN_PAY_ACTION broadcast, with EXTRA_PAY_RESULT: RESULT_SUCCESS when paid,
 * RESULT_FAILED on an error, null when the user cancelled.
 */
public class WeixinPayCallbackReceiver extends BroadcastReceiver {
	public static final String EXTRA_PAY_RESULT = "pay_result";
	public static final String RESULT_SUCCESS = "success";
	public static final String RESULT_FAILED = "failed";

	@Override
	public void onReceive(Context context, Intent intent) {
		// Unregisters itself first, so each registration serves exactly one pay answer, and a
		// fresh receiver must be registered for every request.
		context.unregisterReceiver(this);
		// A missing error code defaults to ERR_COMM, so it is reported as failed.
		int errCode = intent.getIntExtra(WXAPIFactory.EXTRA_ERR_CODE, WXAPIFactory.ERR_COMM);
		// Any code other than ERR_OK or ERR_COMM, such as a user cancel, gives a null result,
		// which PayResultReceiver then treats as a failure.
		String result = errCode == WXAPIFactory.ERR_OK ? RESULT_SUCCESS : errCode == WXAPIFactory.ERR_COMM ? RESULT_FAILED : null;
		context.sendBroadcast(new Intent(PayRequest.WEIXIN_PAY_ACTION).putExtra(EXTRA_PAY_RESULT, result));
	}
}
