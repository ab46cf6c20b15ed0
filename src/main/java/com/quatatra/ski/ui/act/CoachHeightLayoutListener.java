/*
 * Once the tab bar is laid out, stores its measured height in tabBarHeight and gives the
 * placeholder view that same height, so the placeholder reserves exactly the tab bar's space.
 */
package com.quatatra.ski.ui.act;

import android.view.ViewGroup;
import android.view.ViewTreeObserver;

//最大高度监听
class CoachHeightLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final CoachAct activity;

    CoachHeightLayoutListener(CoachAct activityValue) {
        activity = activityValue;
    }

    @Override
    public void onGlobalLayout() {
        // Removed first so this runs on the first layout pass only; later passes keep the first
        // measured height.
        activity.tabBarLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        activity.tabBarHeight = activity.tabBarLayout.getHeight();
        ViewGroup.LayoutParams params = activity.placeholderView.getLayoutParams();
        params.height = activity.tabBarHeight;
        activity.placeholderView.setLayoutParams(params);
    }
}
