/* Stand-in for the Weibo SDK's auth listener; obfuscated names as the app calls them. */
package com.sina.weibo.sdk.a;

import android.os.Bundle;

import com.sina.weibo.sdk.exception.WeiboException;

public interface c {
	/** Authorized: the auth result. */
	void a(Bundle values);

	/** Cancelled. */
	void a();

	void a(WeiboException e);
}
