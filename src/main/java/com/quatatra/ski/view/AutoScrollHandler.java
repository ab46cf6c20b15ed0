/*
 * Posts the delayed scroll message on the main looper and calls back into its pager, which
 * schedules again after each turn.
 */
package com.quatatra.ski.view;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Times the page turns of an AutoScrollViewPager: one pending message at most.
 */
class AutoScrollHandler extends Handler {
	static final int MSG_SCROLL = 0;
	final AutoScrollViewPager mPager;

	AutoScrollHandler(AutoScrollViewPager pager) {
		super(Looper.getMainLooper());
		mPager = pager;
	}

	void schedule(long delay) {
		// Removing first makes a second schedule replace the pending turn instead of adding
		// another, so turns never stack up.
		removeMessages(MSG_SCROLL);
		sendEmptyMessageDelayed(MSG_SCROLL, delay);
	}

	void cancel() {
		removeMessages(MSG_SCROLL);
	}

	@Override
	public void handleMessage(Message msg) {
		mPager.scrollOnce();
	}
}
