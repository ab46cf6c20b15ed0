/*
 * Turns the selected vote page into a message on the activity's handler: page 0 sends 1, page 1
 * sends 2, page 2 sends 3, and other pages send nothing.
 */
package com.quatatra.ski.ui.act;

import com.quatatra.ski.ui.adapter.VotePagerAdapter;

class ActivityVoteListener extends VotePagerAdapter.VotePageChangeListener {

	final ActivityAct activity;

	ActivityVoteListener(ActivityAct activity) {
		this.activity = activity;
	}

	@Override
	public void onPageSelected(int position) {
		switch (position) {
		case 0:
			activity.handler.sendEmptyMessage(1);
			break;
		case 1:
			activity.handler.sendEmptyMessage(2);
			break;
		case 2:
			activity.handler.sendEmptyMessage(3);
			break;
		default:
			break;
		}
	}
}
