/*
 * Turns ConfirmDialogAct's dialog outcome into an activity result; every path ends by finishing
 * the activity.
 */
package com.quatatra.ski.ui.act;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

class ConfirmDialogListener implements DialogInterface.OnClickListener, DialogInterface.OnCancelListener {

	final ConfirmDialogAct activity;

	ConfirmDialogListener(ConfirmDialogAct activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Only the positive button sets a result; a negative tap or a cancel finishes with no
		// result set, so the caller receives RESULT_CANCELED.
		if (which == DialogInterface.BUTTON_POSITIVE) {
			Intent data = new Intent();
			// Echoes the caller's position extra back, or -1 if it was missing.
			data.putExtra("position", activity.getIntent().getIntExtra("position", -1));
			activity.setResult(Activity.RESULT_OK, data);
		}
		activity.finish();
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		activity.finish();
	}

}
