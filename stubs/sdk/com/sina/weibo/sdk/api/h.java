/* Stand-in for the Weibo SDK's single message; obfuscated names as the app uses them (a: the media object). */
package com.sina.weibo.sdk.api;

public class h {
	public WebpageObject a;
}
