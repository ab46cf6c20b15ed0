/* Stand-in for the Weibo SDK's access token; obfuscated name as the app calls it. values: what it was read from. */
package com.sina.weibo.sdk.a;

import android.os.Bundle;
import android.text.TextUtils;

public class a_2 {
	public final Bundle values;

	private a_2(Bundle values) {
		this.values = values;
	}

	/** Reads the token from an auth result (key access_token); null gives an invalid token. */
	public static a_2 a(Bundle values) {
		return new a_2(values == null ? new Bundle() : values);
	}

	/** Valid: it holds a token. */
	public boolean a() {
		return !TextUtils.isEmpty(values.getString("access_token"));
	}
}
