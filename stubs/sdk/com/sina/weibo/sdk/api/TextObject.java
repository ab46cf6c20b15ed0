/* Stand-in for the Weibo SDK's text object; obfuscated field name as the app uses it (n: text). */
package com.sina.weibo.sdk.api;

public class TextObject {
	public String n;
}
