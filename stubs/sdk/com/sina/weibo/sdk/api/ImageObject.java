/* Stand-in for the Weibo SDK's image object; obfuscated field name as the app uses it (n: image bytes). */
package com.sina.weibo.sdk.api;

public class ImageObject {
	public byte[] n;
}
