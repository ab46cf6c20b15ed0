/*
 * Runs one step of the picker per call and reposts itself LONG_PRESS_STEP_MS later, so it loops
 * until it is removed from the picker's queue.
 */
package com.quatatra.ski.view;

/**
 * Steps a NumberPicker by one and posts itself again, while a step button is held.
 */
class NumberPickerLongPressRunnable implements Runnable {
	final NumberPicker mPicker;
	final boolean mIncrement;

	NumberPickerLongPressRunnable(NumberPicker picker, boolean increment) {
		mPicker = picker;
		mIncrement = increment;
	}

	@Override
	public void run() {
		mPicker.changeValueByOne(mIncrement);
		mPicker.postDelayed(this, NumberPicker.LONG_PRESS_STEP_MS);
	}
}
