/*
 * Share dialog handler for the QQ view. It reports SHARE_QQ (3) to the listener, if one is set,
 * and then dismisses the dialog.
 */
package com.quatatra.ski.view;

import android.view.View;

class QqShareClickListener implements View.OnClickListener {
  final ShareDialog mDialog;

  QqShareClickListener(ShareDialog dialog) {
    mDialog = dialog;
  }

  @Override public void onClick(View view) {
		if(mDialog.mListener!=null){
			mDialog.mListener.onIndex(ShareDialog.SHARE_QQ);
		}
    mDialog.dismiss();
  }
}
