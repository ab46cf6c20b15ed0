/*
 * Click handler for the picture dialog's album view. It reports index 1 to the dialog's listener,
 * if one is set, and then dismisses the dialog.
 */
package com.quatatra.ski.view;

import android.view.View;

class AlbumClickListener implements View.OnClickListener {
  final PicSelectDialog mDialog;

  AlbumClickListener(PicSelectDialog dialog) {
    mDialog = dialog;
  }

  @Override public void onClick(View view) {
	if(mDialog.mListener!=null){
		mDialog.mListener.onIndex(1);
	}
    mDialog.dismiss();
  }
}
