/* Stand-in for the Weibo SDK's share response; obfuscated names as the app uses them (b: 0 success, 1 cancel, 2 failure). */
package com.sina.weibo.sdk.api.a;

public class d {
	public int b;

	public d(int b) {
		this.b = b;
	}
}
