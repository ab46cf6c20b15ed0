/*
 * Message handler created on the current thread's looper, holding a reference to the
 * ActivityDescFragment that owns it.
 */
package com.quatatra.ski.ui.fragment;

import android.os.Handler;
import android.os.Message;

class ActivityDescHandler extends Handler {
	final ActivityDescFragment owner;

	ActivityDescHandler(ActivityDescFragment owner) {
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {
	}
}
