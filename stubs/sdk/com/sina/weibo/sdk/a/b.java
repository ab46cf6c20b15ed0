/* Stand-in for the Weibo SDK's auth info (app key, redirect URL, scope); obfuscated name as the app calls it. */
package com.sina.weibo.sdk.a;

import android.content.Context;

public class b {
	public final String appKey;

	/**
	 * Keeps only the app key; the SDK also keeps the redirect URL and scope.
	 */
	public b(Context context, String appKey, String redirectUrl, String scope) {
		this.appKey = appKey;
	}
}
