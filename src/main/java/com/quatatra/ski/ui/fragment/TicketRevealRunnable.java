/*
 * Ends the pending swipe on listener.owner.swipeView first, and only then makes that view visible
 * again.
 */
package com.quatatra.ski.ui.fragment;

import android.view.View;

class TicketRevealRunnable implements Runnable {

	final TicketPagingListener listener;
	
	TicketRevealRunnable(TicketPagingListener listener) {
		this.listener = listener;
	}
	
	@Override
	public void run() {
		listener.owner.swipeView.finishSwipe();
		listener.owner.swipeView.setVisibility(View.VISIBLE);
	}
}
