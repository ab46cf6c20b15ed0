/*
 * Stand-in for the Weibo SDK's webpage object; obfuscated field names as the app uses them
 * (j: id, k: title, l: description, h: action URL, o: default text, m: thumbnail bytes).
 */
package com.sina.weibo.sdk.api;

public class WebpageObject {
	public String j, k, l, h, o;
	public byte[] m;
}
