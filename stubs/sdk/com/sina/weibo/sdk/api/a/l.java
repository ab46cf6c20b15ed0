/* Stand-in for the Weibo SDK's single-message share request; obfuscated names as the app uses them (a: transaction, c: message). */
package com.sina.weibo.sdk.api.a;

import com.sina.weibo.sdk.api.h;

public class l {
	public String a;
	public h c;
}
