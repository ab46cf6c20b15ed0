/*
 * Moves ActivityFragment between activities when the swipe view is toggled. The activity manager's
 * index is stepped by one and checked against the loaded list. The move is then undone with a
 * toast, shown with a delayed reveal, or, when the last fetched page was full, used to request the
 * next page.
 */
package com.quatatra.ski.ui.fragment;

import android.view.View;

import com.quatatra.ski.R;
import com.quatatra.ski.listener.ToggleListener;

/**
 * 活动翻页
 */
class ActivityPageListener implements ToggleListener {
    final ActivityFragment fragment;

    ActivityPageListener(ActivityFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onToggle(boolean toLeft) {

        // With nothing loaded there is nothing to page to, so the card only springs back.
        if (fragment.activityManager.getActivities().size() == 0) {
            fragment.swipeView.animateBack();
            return;
        }

        if (!toLeft) {
            fragment.activityManager.setCurrentIndex(fragment.activityManager.getCurrentIndex() - 1);
        } else {
            fragment.activityManager.setCurrentIndex(fragment.activityManager.getCurrentIndex() + 1);
        }

        // An index of -1 means the user tried to move before the first item, so the step is
        // undone.
        if (fragment.activityManager.getCurrentIndex() < 0) {
            fragment.showToastRes(R.string.first_one);
            fragment.activityManager.setCurrentIndex(fragment.activityManager.getCurrentIndex() + 1);
            fragment.swipeView.animateBack();
        } else if (fragment.activityManager.getActivities().size() > fragment.activityManager.getCurrentIndex()) {
            // The view is hidden while the new activity is bound; PageRevealRunnable shows it
            // again 200 ms later.
            fragment.swipeView.setVisibility(View.INVISIBLE);
            fragment.showCurrentActivity();
            // 显示动画
            fragment.activityListHandler.postDelayed(new PageRevealRunnable(this), 200);
        } else if (fragment.activityManager.getActivities().size() < fragment.page * fragment.count) {
            // Fewer items than page times count means the last fetch came back short, so no
            // further page exists; for example page 2, count 10 and 15 items.
            fragment.activityManager.setCurrentIndex(fragment.activityManager.getCurrentIndex() - 1);
            fragment.showToastRes(R.string.last_one);
            fragment.swipeView.animateBack();
        } else {
            // The loaded list is exactly page times count, so another page may exist; the index is
            // left one past the loaded items while it is fetched.
            fragment.page++;
            fragment.loadVotes(true);
        }
    }

    @Override
    public void onTrigger() {
    }
}
