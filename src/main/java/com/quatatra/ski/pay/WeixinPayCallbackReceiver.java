package com.quatatra.ski.pay;

/**
 * The extra of the WeChat pay result broadcast (PayRequest.WEIXIN_PAY_ACTION) and its values.
 */
public class WeixinPayCallbackReceiver {
	public static final String EXTRA_PAY_RESULT = "pay_result";
	public static final String RESULT_SUCCESS = "success";
	public static final String RESULT_FAILED = "failed";
}
