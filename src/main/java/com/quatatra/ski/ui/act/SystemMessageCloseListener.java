/*
 * Closes the system message screen by finishing SystemMessageAct when the view it listens to is
 * clicked.
 */
package com.quatatra.ski.ui.act;

import android.view.View;

class SystemMessageCloseListener implements View.OnClickListener {
	
	final SystemMessageAct activity;
	
	SystemMessageCloseListener(SystemMessageAct activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}

}
