/*
 * Turns swipes on TeamFragment's swipe view into moves through its team list, one team per swipe.
 * It shares teamIndex, pageIndex and pageSize with the fragment. A move within the loaded teams
 * rebinds at once, and TeamRevealRunnable shows the view again later. A move past the end either
 * stops at a short last page or loads the next page through loadTeams.
 */
package com.quatatra.ski.ui.fragment;

import android.view.View;

import com.quatatra.ski.R;
import com.quatatra.ski.listener.ToggleListener;

class TeamPagingListener implements ToggleListener {
    final TeamFragment fragment;

    TeamPagingListener(TeamFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * next == true moves forward, false moves back.
     */
    @Override
    public void onToggle(boolean next) {
        // With no teams loaded, the swipe just springs back.
        if (fragment.teams.size() == 0) {
            fragment.swipeView.animateBack();
            return;
        }

        // The index moves first, and the checks below undo the move when it is not allowed.
        if (!next)
            fragment.teamIndex--;
        else
            fragment.teamIndex++;

        //已经到达第一个
        if (fragment.teamIndex < 0) {
            // The index went below 0, so the change is undone to stay at 0.
            fragment.showToastRes(R.string.first_one);

            fragment.teamIndex++;
            fragment.swipeView.animateBack();

        } else if (fragment.teams.size() > fragment.teamIndex) {
            // The view stays hidden while the new team is bound. TeamRevealRunnable shows it again
            // 200 ms later.
            fragment.swipeView.setVisibility(View.INVISIBLE);
            fragment.bindTeam();
            fragment.loadHandler.postDelayed(new TeamRevealRunnable(this), 200);

            //预防特殊情况
        } else if (fragment.teams.size() < fragment.pageIndex * fragment.pageSize) {
            // A short last page means there are no more teams. For example, with pageSize 10 and
            // pageIndex 2, 15 teams is below 20, so stop.
            fragment.teamIndex--;
            fragment.showToastRes(R.string.last_one);
            fragment.swipeView.animateBack();
        } else {
            // Otherwise load the next page. TeamListHandler rolls pageIndex back if this load-more
            // fails.
            fragment.pageIndex++;
            // teamIndex stays one past the last loaded team while the next page loads.
            fragment.loadTeams(fragment.getActivity(), true);
        }

    }

    /**
     * Trigger events are ignored, and only toggles change the page.
     */
    @Override
    public void onTrigger() {
    }
}
