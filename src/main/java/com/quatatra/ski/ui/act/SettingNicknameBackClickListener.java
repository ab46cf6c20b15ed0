/*
 * Finishes the nickname settings screen when the view this listener is attached to is clicked.
 */
package com.quatatra.ski.ui.act;

import android.view.View;

class SettingNicknameBackClickListener implements View.OnClickListener {

	final SettingNicknameAct activity;

	SettingNicknameBackClickListener(SettingNicknameAct activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
