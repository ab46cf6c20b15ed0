/*
 * Sets no layout of its own: the only UI is an AlertDialog built from the intent extras.
 * ConfirmDialogListener turns the dialog's outcome into the activity result and finishes the
 * activity.
 */
package com.quatatra.ski.ui.act;

import android.app.AlertDialog;
import android.os.Bundle;

/**
 * Confirmation asked as an activity (chat resend): extras "title", "msg", "cancel" (shows a cancel
 * button) and "position". OK returns RESULT_OK with "position"; cancel returns RESULT_CANCELED.
 */
public class ConfirmDialogAct extends BaseAct {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// One listener serves the OK button, the cancel button and a dialog cancel.
		ConfirmDialogListener listener = new ConfirmDialogListener(this);
		AlertDialog.Builder builder = new AlertDialog.Builder(this)
				.setTitle(getIntent().getStringExtra("title"))
				.setMessage(getIntent().getStringExtra("msg"))
				.setPositiveButton(android.R.string.ok, listener)
				.setOnCancelListener(listener);
		// Without the cancel extra only OK appears, but back still cancels the dialog through the
		// cancel listener.
		if (getIntent().getBooleanExtra("cancel", false)) {
			builder.setNegativeButton(android.R.string.cancel, listener);
		}
		builder.show();
	}

}
