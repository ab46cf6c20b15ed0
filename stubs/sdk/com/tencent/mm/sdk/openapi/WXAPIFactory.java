/*
 * Stand-in for the WeChat SDK's API factory. lastReq is the last request sent through any IWXAPI. Billing: a
 * PayReq tells the API stand-in nothing (unpaid) unless a test has called setPaid(true).
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class WXAPIFactory {
	public static volatile BaseReq lastReq;
	static volatile boolean paid;

	public static void setPaid(boolean answerPaid) {
		paid = answerPaid;
	}

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new WXApiStandIn();
	}

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new WXApiStandIn();
	}
}
