/*
 * Dialog button listener bound to one ShareAct, leading to its takePhoto path whichever button was
 * pressed.
 */
package com.quatatra.ski.ui.act;

import android.content.DialogInterface;

/**
 * Closes the dialog first, then starts the photo capture path.
 */
class ShareCameraDialogListener implements DialogInterface.OnClickListener {

	final ShareAct activity;

	ShareCameraDialogListener(ShareAct activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		activity.takePhoto();
	}

}
