/*
 * Share dialog handler for the wx_circle view. It reports SHARE_WX_CIRCLE (2) to the listener, if
 * one is set, and then dismisses the dialog.
 */
package com.quatatra.ski.view;

import android.view.View;

class WxCircleShareClickListener implements View.OnClickListener {
  final ShareDialog mDialog;

  WxCircleShareClickListener(ShareDialog dialog) {
    mDialog = dialog;
  }

  @Override public void onClick(View view) {
		if(mDialog.mListener!=null){
			mDialog.mListener.onIndex(ShareDialog.SHARE_WX_CIRCLE);
		}
    mDialog.dismiss();
  }
}
