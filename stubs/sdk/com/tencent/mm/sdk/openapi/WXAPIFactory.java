/*
 * Stand-in for the WeChat SDK's API factory. lastReq is the last request sent through any IWXAPI. Billing: a
 * PayReq tells the API stand-in nothing (unpaid) unless a test has called setPaid(true). WeChat answers each
 * PayReq with the broadcast ACTION_PAY_RESP to the app's package, int extra EXTRA_ERR_CODE: ERR_OK when paid,
 * ERR_USER_CANCEL when not, ERR_COMM on an error.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class WXAPIFactory {
	public static final String ACTION_PAY_RESP = "com.tencent.mm.sdk.pay_resp";
	public static final String EXTRA_ERR_CODE = "errCode";
	public static final int ERR_OK = 0;
	public static final int ERR_COMM = -1;
	public static final int ERR_USER_CANCEL = -2;

	public static volatile BaseReq lastReq;
	static volatile boolean paid;

	public static void setPaid(boolean answerPaid) {
		paid = answerPaid;
	}

	/**
	 * Both factories ignore appId and checkSignature, which the WeChat SDK uses to bind and verify
	 * the API.
	 */
	public static IWXAPI createWXAPI(Context context, String appId) {
		return new WXApiStandIn(context);
	}

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new WXApiStandIn(context);
	}
}
