/*
 * Dialog button listener bound to one ShareAct, leading to its pickFromGallery path whichever
 * button was pressed.
 */
package com.quatatra.ski.ui.act;

import android.content.DialogInterface;

/**
 * Closes the dialog first, then opens the gallery picker.
 */
class ShareGalleryDialogListener implements DialogInterface.OnClickListener {

	final ShareAct activity;

	ShareGalleryDialogListener(ShareAct activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		activity.pickFromGallery();
	}

}
