/*
 * Click handler for the update dialog's cancel view. It reports index 0 to the listener, if one is
 * set, and then dismisses the dialog.
 */
package com.quatatra.ski.view;

import android.view.View;

class UpdateCancelClickListener implements View.OnClickListener {
  final UpdateDialog mDialog;

  UpdateCancelClickListener(UpdateDialog dialog) {
    mDialog = dialog;
  }

  @Override public void onClick(View view) {
	if(mDialog.mListener!=null){
		mDialog.mListener.onIndex(0);
	}
    mDialog.dismiss();
  }
}
