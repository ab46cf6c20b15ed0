/*
 * Dialog button listener bound to one ChatAct, so the picture source dialog can send the user to
 * that screen's camera path.
 */
package com.quatatra.ski.ui.act;

import android.content.DialogInterface;

class ChatCameraChoiceListener implements android.content.DialogInterface.OnClickListener {

	final ChatAct activity;

	ChatCameraChoiceListener(ChatAct activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int which) {
		// Dismisses the dialog first, then opens the camera, whichever button was pressed.
		dialogInterface.dismiss();
		// The value of which is ignored, so any button that has this listener reaches openCamera.
		this.activity.openCamera();
	}

}
