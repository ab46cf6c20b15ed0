/*
 * Switches the coach screen between its tabs when a tab message arrives. Every message first
 * clears the tabs, flags the scroll for reset and hides the keyboard. TAB_SHARE then selects the
 * share tab and reloads the detail fragment from page 0. TAB_APPRAISE and TAB_CLASS both select
 * the class tab and reload the class fragment from page 0.
 */
package com.quatatra.ski.ui.act;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.quatatra.ski.utils.CommonUtil;

//切换教练界面标签的处理逻辑
class CoachTabHandler extends Handler {

    final CoachAct activity;

    CoachTabHandler(CoachAct activityValue) {
        activity = activityValue;
    }

    @Override
    public void handleMessage(Message msg) {
        activity.resetTabs();
        activity.resetScroll = true;
        CommonUtil.hideKeyboard(activity, activity.scrollView);

        switch (msg.what) {
            case CoachAct.TAB_SHARE:
                activity.hasScrolled = true;
                activity.shareTabText.setSelected(true);
                // CoachScrollListener checks selectedTabId before loading more, so only the share
                // tab fetches further items when scrolling stops.
                activity.selectedTabId = activity.shareTabText.getId();
                activity.detailLayout.setVisibility(View.VISIBLE);
                activity.scrollView.setScrollEnabled(false);
                activity.detailFragment.setPage(0);
                activity.detailFragment.loadData();
                break;
            // No break: appraise falls through and is shown as the class tab.
            case CoachAct.TAB_APPRAISE:
            case CoachAct.TAB_CLASS:
                activity.hasScrolled = false;
                activity.selectedTabId = activity.classTabText.getId();
                activity.detailLayout.setVisibility(View.VISIBLE);
                activity.scrollView.setScrollEnabled(false);
                activity.classFragment.setPage(0);
                activity.classFragment.loadData();
                activity.classTabText.setSelected(true);
                break;
        }
    }
}
