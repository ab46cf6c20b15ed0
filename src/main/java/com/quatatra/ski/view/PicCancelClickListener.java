/*
 * Cancel handler for the picture dialog. It reports index 2 to the listener, if one is set, and
 * then dismisses the dialog.
 */
package com.quatatra.ski.view;

import android.view.View;

class PicCancelClickListener implements View.OnClickListener {
  final PicSelectDialog mDialog;

  PicCancelClickListener(PicSelectDialog dialog) {
    mDialog = dialog;
  }

  @Override public void onClick(View view) {
	if(mDialog.mListener!=null){
		mDialog.mListener.onIndex(2);
	}
    mDialog.dismiss();
  }
}
