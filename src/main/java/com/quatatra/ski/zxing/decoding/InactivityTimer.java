/*
 * Finishes the activity after a delay of five minutes with no activity, counted on the main
 * looper. Each onActivity removes the pending post and posts again, so finish runs only after five
 * minutes without a call. shutdown removes the post, and the activity must call it when it ends.
 */
package com.quatatra.ski.zxing.decoding;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Finishes an activity when it has not been used for five minutes; onActivity restarts the count.
 */
public final class InactivityTimer implements Runnable {

	/**
	 * 5 × 60 × 1000 = 300000 ms.
	 */
	private static final long INACTIVITY_DELAY_MS = 5 * 60 * 1000L;

	private final Activity mActivity;
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	public InactivityTimer(Activity activity) {
		mActivity = activity;
		onActivity();
	}

	public void onActivity() {
		// Removing first keeps at most one post pending.
		mHandler.removeCallbacks(this);
		mHandler.postDelayed(this, INACTIVITY_DELAY_MS);
	}

	public void shutdown() {
		mHandler.removeCallbacks(this);
	}

	@Override
	public void run() {
		mActivity.finish();
	}
}
