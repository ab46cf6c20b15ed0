/*
 * Stand-in for the Weibo SDK's share API; obfuscated names as the app calls them. The client counts as
 * installed (b()) and new enough (c()). A request is kept in lastRequest and answered the way the client
 * answers: the activity is started again (single top) with the response code 0 in RESPONSE_CODE, and
 * a(Intent, g.b) hands such an intent's response to the handler.
 */
package com.sina.weibo.sdk.api.a;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

public class h {
	public static final String RESPONSE_CODE = "weibo_stand_in_response_code";
	public static volatile Object lastRequest;
	private final Context context;

	h(Context context) {
		this.context = context;
	}

	public boolean a(Intent intent, g.b handler) {
		if (intent == null || !intent.hasExtra(RESPONSE_CODE)) {
			return false;
		}
		handler.a(new d(intent.getIntExtra(RESPONSE_CODE, 2)));
		return true;
	}

	public boolean b() {
		return true;
	}

	public int c() {
		return 10351;
	}

	public boolean a(l req) {
		return send(req);
	}

	public boolean a(n req) {
		return send(req);
	}

	private boolean send(Object req) {
		lastRequest = req;
		// No Weibo client is opened; the caller's own activity class is restarted with code 0,
		// whatever the request holds.
		Intent back = new Intent(context, context.getClass()).putExtra(RESPONSE_CODE, 0)
				.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		new Handler(Looper.getMainLooper()).post(() -> context.startActivity(back));
		return true;
	}
}
