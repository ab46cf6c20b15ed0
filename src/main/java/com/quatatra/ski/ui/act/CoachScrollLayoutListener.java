/*
 * Runs on every layout pass, since it never removes itself, re-applying the current scroll offset
 * and recomputing the furthest scroll position.
 */
package com.quatatra.ski.ui.act;

import android.view.ViewTreeObserver;

//控制滑动范围的监听
class CoachScrollLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final CoachAct activity;

    CoachScrollLayoutListener(CoachAct activityValue) {
        activity = activityValue;
    }

    @Override
    public void onGlobalLayout() {
        activity.onScrollChanged(activity.scrollView.getScrollY());
        // Content range minus visible height: for example, 2400 px of content in a 1600 px view
        // gives maxScroll 800.
        activity.maxScroll = (activity.scrollView.computeVerticalScrollRange() -
                activity.scrollView.getHeight());
    }
}
