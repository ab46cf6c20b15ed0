/*
 * Runs 200 ms after ActivityPageListener shows the next activity; it ends the swipe view's swipe
 * and makes the view visible again.
 */
package com.quatatra.ski.ui.fragment;

import android.view.View;

class PageRevealRunnable implements Runnable {
    final ActivityPageListener pageListener;

    PageRevealRunnable(ActivityPageListener pageListener) {
        this.pageListener = pageListener;
    }

    @Override
    public void run() {
        pageListener.fragment.swipeView.finishSwipe();
        pageListener.fragment.swipeView.setVisibility(View.VISIBLE);
    }

}
