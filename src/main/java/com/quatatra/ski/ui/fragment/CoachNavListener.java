/*
 * Moves the CoachFragment's coachPosition on each swipe and picks what the card does next. It
 * shows the coach at the new position, springs back at either end, or asks the server for the next
 * page once the loaded list is used up. It reads and changes coachList, coachPosition and
 * requestPage, which it shares with the fragment; only the toggle event does anything.
 */
package com.quatatra.ski.ui.fragment;

import android.view.View;

import com.quatatra.ski.R;
import com.quatatra.ski.listener.ToggleListener;

/**
 * Steps through coaches on a swipe: next true moves to the next coach, false to the previous one.
 */
class CoachNavListener implements ToggleListener {
	final CoachFragment fragment;

	CoachNavListener(final CoachFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onToggle(final boolean next) {
		// With no coaches loaded the card just springs back and the position is left alone.
		if (this.fragment.coachList.size() == 0) {
			this.fragment.contentSwipeView.animateBack();
		} else {
			if (!next) {
				--this.fragment.coachPosition;
			} else {
				++this.fragment.coachPosition;
			}
			if (this.fragment.coachPosition < 0) {
				this.fragment.showToastRes(R.string.first_one);
				// Undo the step so the position stays at 0.
				++this.fragment.coachPosition;
				this.fragment.contentSwipeView.animateBack();
			} else if (this.fragment.coachList.size() > this.fragment.coachPosition) {
				// NavScrollRunnable shows the view again 200 ms later.
				this.fragment.contentSwipeView.setVisibility(View.INVISIBLE);
				this.fragment.showCoach();
				this.fragment.coachListHandler.postDelayed(
						new NavScrollRunnable(this), 200L);
			} else if (this.fragment.coachList.size() < this.fragment.requestPage
					* this.fragment.requestPageSize) {
				// Reached when the position equals the list size and the list is shorter than
				// requestPage * requestPageSize, so the last page came back short. For example, 15
				// coaches with page 1 of 20 means there are no more, and the step is undone.
				--this.fragment.coachPosition;
				this.fragment.showToastRes(R.string.last_one);
				this.fragment.contentSwipeView.animateBack();
			} else {
				// A full list means another page may exist. coachPosition stays one past the end,
				// so once CoachResponseHandler appends the page, showCoach lands on the first new
				// coach.
				++this.fragment.requestPage;
				this.fragment.loadCoaches(this.fragment.getActivity(),
						true);
			}
		}
	}

	@Override
	public void onTrigger() {
	}
}
