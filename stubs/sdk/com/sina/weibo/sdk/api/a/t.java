/* Stand-in for the Weibo SDK's share API factory; obfuscated names as the app calls them. */
package com.sina.weibo.sdk.api.a;

import android.content.Context;

public class t {
	public static h a(Context context, String appKey) {
		return new h(context);
	}
}
