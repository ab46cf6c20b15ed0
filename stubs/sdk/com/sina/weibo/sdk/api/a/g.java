/* Stand-in for the Weibo SDK's response handler holder; obfuscated names as the app calls them (g.b.a(d): the response). */
package com.sina.weibo.sdk.api.a;

public interface g {
	interface b {
		void a(d resp);
	}
}
