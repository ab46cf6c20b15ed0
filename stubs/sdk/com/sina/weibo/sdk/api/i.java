/* Stand-in for the Weibo SDK's multi message; obfuscated names as the app uses them (a: text, b: image, c: webpage). */
package com.sina.weibo.sdk.api;

public class i {
	public TextObject a;
	public ImageObject b;
	public WebpageObject c;
}
