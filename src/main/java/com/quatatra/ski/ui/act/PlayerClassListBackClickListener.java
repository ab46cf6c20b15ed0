/*
 * Finishes the player class list screen when the view this listener is attached to is clicked.
 */
package com.quatatra.ski.ui.act;

import android.view.View;

class PlayerClassListBackClickListener implements View.OnClickListener {

	final PlayerClassListAct activity;

	PlayerClassListBackClickListener(PlayerClassListAct activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
