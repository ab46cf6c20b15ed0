/*
 * Posted 200 ms after CoachNavListener hides the card. It resets the swipe card first, then makes
 * it visible again showing the new coach.
 */
package com.quatatra.ski.ui.fragment;

import android.view.View;

class NavScrollRunnable implements Runnable {
	final CoachNavListener navListener;

	NavScrollRunnable(final CoachNavListener navListener) {
		this.navListener = navListener;
	}

	@Override
	public void run() {
		this.navListener.fragment.contentSwipeView.finishSwipe();
		this.navListener.fragment.contentSwipeView.setVisibility(View.VISIBLE);
	}
}
