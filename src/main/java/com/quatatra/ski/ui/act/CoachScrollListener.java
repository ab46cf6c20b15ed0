package com.quatatra.ski.ui.act;

import com.quatatra.ski.view.ObservableScrollView;

//在scrollView停止滚动后的处理
class CoachScrollListener implements ObservableScrollView.ObservableScrollListener {

    final CoachAct activity;

    CoachScrollListener(CoachAct activityValue) {
        activity = activityValue;
    }

    @Override
    public void onScrollStop() {
        // selectedTabId holds the selected tab's id, so more items load only while the share tab
        // is active.
        if (activity.selectedTabId == activity.shareTabText
                .getId()) {
            activity.detailFragment.loadMore();
        }
    }
}
