/*
 * Closes the code settings screen when the view it is attached to is clicked.
 */
package com.quatatra.ski.ui.act;

import android.view.View;

class SettingCodeBackClickListener implements View.OnClickListener {

	final SettingCodeAct activity;

	SettingCodeBackClickListener(SettingCodeAct activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
