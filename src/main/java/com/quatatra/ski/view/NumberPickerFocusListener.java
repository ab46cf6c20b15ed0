/*
 * Focus handler for the picker's text input. Gaining focus selects all the text. Losing focus
 * clears the selection and asks the picker to validate what was typed.
 */
package com.quatatra.ski.view;

import android.view.View;

class NumberPickerFocusListener implements View.OnFocusChangeListener {
  final NumberPicker mPicker;

  NumberPickerFocusListener(NumberPicker picker) {
    mPicker = picker;
  }

  @Override
  public void onFocusChange(final View v, final boolean hasFocus) {
    if (hasFocus) {
      mPicker.mInputText.selectAll();
    } else {
      mPicker.mInputText.setSelection(0, 0);
      mPicker.validateInput(v);
    }
  }
}
