/* Stand-in for the Weibo SDK's request listener; obfuscated names as the app calls them. */
package com.sina.weibo.sdk.net;

import com.sina.weibo.sdk.exception.WeiboException;

public interface d {
	/** Success: the answer. */
	void a(String response);

	void a(WeiboException e);
}
