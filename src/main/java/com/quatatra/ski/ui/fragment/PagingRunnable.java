package com.quatatra.ski.ui.fragment;

import android.view.View;

class PagingRunnable implements Runnable {
    final PagingListener2 listener;

    PagingRunnable(PagingListener2 listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        // Runs 200 ms after rebinding. It resets the swipe position before showing the view again.
        listener.fragment.ticketSwipeView.animateBack();
        listener.fragment.ticketSwipeView.setVisibility(View.VISIBLE);
    }
}
