/* Stand-in for the JPush SDK's entry point: no push service here, so init does nothing. */
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
	public static void init(Context context) {
	}
}
