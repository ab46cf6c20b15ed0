/*
 * Click handler for the picker's step buttons. It hides the soft keyboard and clears input focus,
 * then steps the value up by one for the increment view and down by one for any other view.
 */
package com.quatatra.ski.view;

import android.view.View;

import com.quatatra.ski.R;

class NumberPickerStepClickListener implements View.OnClickListener {
  final NumberPicker mPicker;

  NumberPickerStepClickListener(NumberPicker picker) {
    mPicker = picker;
  }

  @Override
  public void onClick(final View v) {
    mPicker.hideSoftInput();
    mPicker.mInputText.clearFocus();
    if (v.getId() == R.id.np__increment) {
      mPicker.changeValueByOne(true);
    } else {
      mPicker.changeValueByOne(false);
    }
  }
}
