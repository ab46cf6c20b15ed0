/* Stand-in for the Weibo SDK's multi-message share request; obfuscated names as the app uses them (a: transaction, c: message). */
package com.sina.weibo.sdk.api.a;

import com.sina.weibo.sdk.api.i;

public class n {
	public String a;
	public i c;
}
