package com.quatatra.ski.ui.act;

import android.content.DialogInterface;

class ChatClearConfirmListener implements android.content.DialogInterface.OnClickListener {

	final ChatAct activity;

	ChatClearConfirmListener(ChatAct activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int which) {
		// Dismisses the dialog first, then opens the gallery, whichever button was pressed.
		dialogInterface.dismiss();
		this.activity.openGallery();
	}

}
