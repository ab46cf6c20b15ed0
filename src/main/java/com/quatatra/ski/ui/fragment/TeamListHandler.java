/*
 * Applies team-list messages to TeamFragment: what 1 parses the response text and what 2 shows a
 * failure toast. Every message first hides the progress and animates the swipe view back.
 */
package com.quatatra.ski.ui.fragment;

import android.os.Handler;
import android.os.Message;

import com.quatatra.ski.R;

class TeamListHandler extends Handler {
    final TeamFragment fragment;

    TeamListHandler(TeamFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        fragment.hideProgress();
        fragment.swipeView.animateBack();
        switch (msg.what) {
            case 1:
                String response = msg.obj.toString();
                fragment.parseTeams(response);
                break;
            case 2:
                //页码归位
                if (fragment.loadMoreTeams) {
                    // A failed load-more rolls pageIndex back by one, e.g. 3 to 2, so the next
                    // attempt asks for the same page.
                    fragment.pageIndex -= 1;
                }
                fragment.showToastRes(R.string.get_failure);
                break;
            default:
                break;
        }
        // Cleared after success, failure or any other message kind alike.
        fragment.loadMoreTeams = false;
    }
}
