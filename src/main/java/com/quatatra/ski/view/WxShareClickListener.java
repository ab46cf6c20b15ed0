/*
 * Share dialog handler for the wx view. It reports SHARE_WX (1) to the listener, if one is set,
 * and then dismisses the dialog.
 */
package com.quatatra.ski.view;

import android.view.View;

class WxShareClickListener implements View.OnClickListener {
  final ShareDialog mDialog;

  WxShareClickListener(ShareDialog dialog) {
    mDialog = dialog;
  }

  @Override public void onClick(View view) {
		if(mDialog.mListener!=null){
			mDialog.mListener.onIndex(ShareDialog.SHARE_WX);
		}
    mDialog.dismiss();
  }
}
