/*
 * Keeps the tabs in step with swiping. Selecting page 0 or 1 replays a click on the share or class
 * tab through the activity's onClick, so swipes and taps take one path. Other positions and scroll
 * events are ignored.
 */
package com.quatatra.ski.ui.act;

import android.support.v4.view.ViewPager;

//教练界面的页面切换监听
class CoachPageChangeListener implements ViewPager.OnPageChangeListener {

    final CoachAct activity;

    CoachPageChangeListener(CoachAct activityValue) {
        activity = activityValue;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        switch (position) {
            case 0:
                activity.onClick(activity.shareTabText);
                break;
            case 1:
                activity.onClick(activity.classTabText);
                break;
        }
    }
}
