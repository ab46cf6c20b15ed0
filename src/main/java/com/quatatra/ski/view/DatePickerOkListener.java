/*
 * Confirm handler for the date dialog. It reads the year, month and day picker values when the
 * click happens, passes them to onDateSet, and then dismisses the dialog.
 */
package com.quatatra.ski.view;

import android.view.View;

class DatePickerOkListener implements View.OnClickListener {
  final DatePickerDialog mDialog;

  DatePickerOkListener(DatePickerDialog dialog) {
    mDialog = dialog;
  }

  @Override public void onClick(View view) {
    if (mDialog.mListener != null) {
      mDialog.mListener.onDateSet(mDialog.mYearPicker.getValue(), mDialog.mMonthPicker.getValue(), mDialog.mDayPicker.getValue());
    }
    mDialog.dismiss();
  }
}
