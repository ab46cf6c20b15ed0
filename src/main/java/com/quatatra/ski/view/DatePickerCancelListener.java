/*
 * Cancel handler for the date dialog. It calls onDateCancel when a listener is set, and dismisses
 * the dialog in either case.
 */
package com.quatatra.ski.view;

import android.view.View;

class DatePickerCancelListener implements View.OnClickListener {
  final DatePickerDialog mDialog;

  DatePickerCancelListener(DatePickerDialog dialog) {
    mDialog = dialog;
  }

  @Override public void onClick(View view) {
    if (mDialog.mListener != null) mDialog.mListener.onDateCancel();
    mDialog.dismiss();
  }
}
