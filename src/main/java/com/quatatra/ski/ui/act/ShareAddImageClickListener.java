/*
 * Click listener for ShareAct's add-image control; it delegates straight to the activity's
 * showPickDialog.
 */
package com.quatatra.ski.ui.act;

import android.view.View;

/**
 * Only opens the pick dialog. The dialog's button listeners handle the actual choice.
 */
class ShareAddImageClickListener implements View.OnClickListener {

	final ShareAct activity;

	ShareAddImageClickListener(ShareAct activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.showPickDialog();
	}

}
