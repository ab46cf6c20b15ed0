package com.quatatra.ski.ui.act;

import android.content.DialogInterface;

/**
 * Closes the dialog first, then starts the photo capture path.
 */
class ShareDismissDialogListener implements DialogInterface.OnClickListener {

	final ShareAct activity;

	ShareDismissDialogListener(ShareAct activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		activity.takePhoto();
	}

}
