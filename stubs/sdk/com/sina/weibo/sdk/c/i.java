/* Stand-in for the Weibo SDK's unique id helper; obfuscated names as the app calls them. */
package com.sina.weibo.sdk.c;

import java.util.UUID;

public class i {
	public static String a() {
		return UUID.randomUUID().toString();
	}
}
