/*
 * Calls SettingNicknameAct.saveNickname when the view this listener is attached to is clicked.
 */
package com.quatatra.ski.ui.act;

import android.view.View;

class SettingNicknameSaveClickListener implements View.OnClickListener {

	final SettingNicknameAct activity;
	
	SettingNicknameSaveClickListener(SettingNicknameAct activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.saveNickname();
	}
}
