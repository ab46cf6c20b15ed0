/*
 * Runs after the 200 ms paging delay to finish the swipe and make EquipmentFragment's swipe view
 * visible again, undoing the INVISIBLE set by EquipmentPagingListener.
 */
package com.quatatra.ski.ui.fragment;

import android.view.View;

class EquipmentRevealRunnable implements Runnable {
    final EquipmentPagingListener owner;

    EquipmentRevealRunnable(EquipmentPagingListener listener) {
        owner = listener;
    }

    @Override
    public void run() {
        owner.fragment.swipeView.finishSwipe();
        owner.fragment.swipeView.setVisibility(View.VISIBLE);
    }
}
