/*
 * Long-press handler for the picker's step buttons. It hides the keyboard and drops input focus,
 * then starts repeated changes upward for the increment view and downward otherwise, passing 0 as
 * the second argument. Returning true consumes the press.
 */
package com.quatatra.ski.view;

import android.view.View;

import com.quatatra.ski.R;

class NumberPickerStepLongClickListener implements View.OnLongClickListener {
  final NumberPicker mPicker;

  NumberPickerStepLongClickListener(NumberPicker picker) {
    mPicker = picker;
  }

  @Override
  public boolean onLongClick(final View v) {
    mPicker.hideSoftInput();
    mPicker.mInputText.clearFocus();
    if (v.getId() == R.id.np__increment) {
      mPicker.startLongPressChange(true, 0);
    } else {
      mPicker.startLongPressChange(false, 0);
    }
    return true;
  }
}
