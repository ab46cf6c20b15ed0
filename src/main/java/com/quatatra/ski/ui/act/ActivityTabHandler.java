/*
 * Switches the detail page's tab on the UI thread: a message's what value 1, 2 or 3 selects the
 * matching tab view and shows pager page what minus one.
 */
package com.quatatra.ski.ui.act;

import android.os.Handler;
import android.os.Message;

class ActivityTabHandler extends Handler {

    final ActivityAct activity;

    ActivityTabHandler(ActivityAct activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // Asking for the tab already current does nothing, so the selection is not reset and the
        // pager stays put.
        if (msg.what != activity.currentTab) {
            activity.resetTabSelection();
            activity.currentTab = msg.what;
            // A what other than 1 to 3 still runs resetTabSelection and becomes currentTab, but
            // the pager does not move.
            switch (msg.what) {
                case 1:
                    activity.voteTab.setSelected(true);
                    activity.detailPager.setCurrentItem(0);
                    break;
                case 2:
                    activity.descTab.setSelected(true);
                    activity.detailPager.setCurrentItem(1);
                    break;
                case 3:
                    activity.winTab.setSelected(true);
                    activity.detailPager.setCurrentItem(2);
                    break;
            }
        }
    }

}
