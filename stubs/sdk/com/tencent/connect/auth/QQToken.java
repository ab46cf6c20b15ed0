/* Stand-in for the QQ SDK's token (the app only passes it on). */
package com.tencent.connect.auth;

public class QQToken {
	public final String appId;

	public QQToken(String appId) {
		this.appId = appId;
	}
}
