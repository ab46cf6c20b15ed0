/*
 * Saves and restores a Weibo token by copying every entry of its values bundle into one
 * preferences file and back, always as strings.
 */
package com.quatatra.ski.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.util.Map;

/**
 * Keeps the Weibo access token (the auth values it was read from) in its own preferences file.
 */
public class WeiboTokenStore {
	private static final String PREFS_NAME = "com_weibo_sdk_android";

	public static void saveToken(Context context, com.sina.weibo.sdk.a.a_2 token) {
		// clear() runs before the puts, so keys from an earlier token do not survive a save.
		SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().clear();
		for (String key : token.values.keySet()) {
			// String.valueOf turns a null entry into the text "null".
			editor.putString(key, String.valueOf(token.values.get(key)));
		}
		editor.commit();
	}

	/**
	 * Never null: without a stored token the result fails its a() check.
	 */
	public static com.sina.weibo.sdk.a.a_2 loadToken(Context context) {
		Bundle values = new Bundle();
		for (Map.Entry<String, ?> entry : context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getAll().entrySet()) {
			values.putString(entry.getKey(), String.valueOf(entry.getValue()));
		}
		return com.sina.weibo.sdk.a.a_2.a(values);
	}
}
