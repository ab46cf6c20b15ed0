/*
 * Stand-in for the Weibo SDK's video object; obfuscated field names as the app uses them
 * (j: id, k: title, l: description, h: media path, q and r: links, o: default text).
 */
package com.sina.weibo.sdk.api;

public class VideoObject {
	public String j, k, l, h, q, r, o;
}
