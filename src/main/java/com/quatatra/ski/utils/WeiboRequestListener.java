/*
 * Turns each of the two callbacks of com.sina.weibo.sdk.net.d into one handler message. The String
 * callback is reported as success whatever its content, and the exception is printed before code 1
 * is sent.
 */
package com.quatatra.ski.utils;

import com.sina.weibo.sdk.exception.WeiboException;

/**
 * Outcome of a Weibo status post, passed to the helper's handler: 3 for success, 1 for failure.
 */
class WeiboRequestListener implements com.sina.weibo.sdk.net.d {

	final ShareHelper helper;

	WeiboRequestListener(ShareHelper helper) {
		this.helper = helper;
	}

	@Override
	public void a(String response) {
		helper.handler.sendEmptyMessage(3);
	}

	@Override
	public void a(WeiboException exception) {
		exception.printStackTrace();
		helper.handler.sendEmptyMessage(1);
	}

}
