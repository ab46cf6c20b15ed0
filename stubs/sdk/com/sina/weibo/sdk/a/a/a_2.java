/*
 * Stand-in for the Weibo SDK's SSO handler; obfuscated names as the app calls them. a(c) keeps the listener;
 * the activity result passed to a(int, int, Intent) answers it: RESULT_OK with the data's extras, else cancel.
 */
package com.sina.weibo.sdk.a.a;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.a.b;
import com.sina.weibo.sdk.a.c;

public class a_2 {
	private c listener;

	/**
	 * Drops both arguments, which the SDK's SSO handler keeps to start authorization.
	 */
	public a_2(Activity activity, b authInfo) {
	}

	public void a(c listener) {
		this.listener = listener;
	}

	public void a(int requestCode, int resultCode, Intent data) {
		if (listener == null) {
			return;
		}
		if (resultCode == Activity.RESULT_OK && data != null) {
			listener.a(data.getExtras());
		} else {
			listener.a();
		}
	}
}
