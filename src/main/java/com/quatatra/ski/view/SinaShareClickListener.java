/*
 * Share dialog handler for the Sina view. It reports SHARE_SINA (4) to the listener, if one is
 * set, and then dismisses the dialog.
 */
package com.quatatra.ski.view;

import android.view.View;

class SinaShareClickListener implements View.OnClickListener {
  final ShareDialog mDialog;

  SinaShareClickListener(ShareDialog dialog) {
    mDialog = dialog;
  }

  @Override public void onClick(View view) {
		if(mDialog.mListener!=null){
			mDialog.mListener.onIndex(ShareDialog.SHARE_SINA);
		}
    mDialog.dismiss();
  }
}
