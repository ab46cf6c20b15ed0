/*
 * Share dialog cancel handler that only dismisses the dialog and does not notify the index
 * listener.
 */
package com.quatatra.ski.view;

import android.view.View;

class ShareCancelClickListener implements View.OnClickListener {
  final ShareDialog mDialog;

  ShareCancelClickListener(ShareDialog dialog) {
    mDialog = dialog;
  }

  @Override public void onClick(View view) {
    mDialog.dismiss();
  }
}
