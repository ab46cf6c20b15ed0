/*
 * Delayed step of TeamPagingListener that shows TeamFragment's swipe view again after a new team
 * is bound. It reaches the fragment through the listener.
 */
package com.quatatra.ski.ui.fragment;

import android.view.View;

class TeamRevealRunnable implements Runnable {
    final TeamPagingListener listener;

    TeamRevealRunnable(TeamPagingListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        // Runs 200 ms after rebinding. It resets the swipe position before showing the view again.
        listener.fragment.swipeView.animateBack();
        listener.fragment.swipeView.setVisibility(View.VISIBLE);
    }
}
