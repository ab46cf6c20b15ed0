/* Stand-in for the QQ SDK's entry point: hands out the QQ token. */
package com.tencent.tauth;

import android.content.Context;

import com.tencent.connect.auth.QQToken;

public class Tencent {
	private final QQToken token;

	Tencent(String appId) {
		token = new QQToken(appId);
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent(appId);
	}

	public QQToken getQQToken() {
		return token;
	}
}
