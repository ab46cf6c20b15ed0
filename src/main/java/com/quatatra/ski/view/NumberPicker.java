/*
 * Keeps an int value clamped between mMinValue and mMaxValue and shows it in an EditText between
 * two step buttons. Clicks, long presses and focus loss go to listener classes that are given this
 * picker. Only changes made through changeValue reach the OnValueChangeListener, so setValue and
 * the range setters stay silent. A held button stops when the pending runnable is removed, on
 * touch end or on detach.
 */
package com.quatatra.ski.view;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.quatatra.ski.R;

/**
 * Picks a whole number between a minimum and a maximum: a "+" button above the value steps up,
 * a "-" button below steps down (holding one keeps stepping; past either end the value wraps
 * round), and the value can be typed in.
 */
public class NumberPicker extends LinearLayout {

	public interface OnValueChangeListener {
		void onValueChange(NumberPicker picker, int oldVal, int newVal);
	}

	/** Pause between two steps while a step button is held. */
	static final long LONG_PRESS_STEP_MS = 300L;

	final EditText mInputText;
	/**
	 * Both bounds start at 0, so a new picker holds only 0 until a range is set.
	 */
	private int mMinValue = 0;
	private int mMaxValue = 0;
	private int mValue = 0;
	private OnValueChangeListener mOnValueChangeListener;
	private NumberPickerLongPressRunnable mLongPressRunnable;

	public NumberPicker(Context context) {
		this(context, null);
	}

	public NumberPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		Button increment = new Button(context);
		increment.setId(R.id.np__increment);
		increment.setText("+");
		Button decrement = new Button(context);
		decrement.setText("-");
		mInputText = new EditText(context);
		mInputText.setGravity(Gravity.CENTER);
		mInputText.setInputType(InputType.TYPE_CLASS_NUMBER);
		mInputText.setOnFocusChangeListener(new NumberPickerFocusListener(this));
		for (View v : new View[] { increment, mInputText, decrement }) {
			addView(v, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}
		for (View v : new View[] { increment, decrement }) {
			v.setOnClickListener(new NumberPickerStepClickListener(this));
			v.setOnLongClickListener(new NumberPickerStepLongClickListener(this));
		}
		updateInputText();
	}

	public void setMinValue(int minValue) {
		mMinValue = minValue;
		// Clamps the current value to the new range without notifying, so raising the minimum to 5
		// moves a value of 3 to 5 silently.
		setValue(mValue);
	}

	public void setMaxValue(int maxValue) {
		mMaxValue = maxValue;
		setValue(mValue);
	}

	/** Sets the value, held inside the range; reports no change. */
	public void setValue(int value) {
		// If min is above max, min wins: with a range of 10 to 5, every value becomes 10.
		mValue = Math.max(mMinValue, Math.min(mMaxValue, value));
		updateInputText();
	}

	public int getValue() {
		return mValue;
	}

	public void setOnValueChangedListener(OnValueChangeListener listener) {
		mOnValueChangeListener = listener;
	}

	private void changeValue(int value) {
		int old = mValue;
		setValue(value);
		// Only a real change is reported; setting the value already held sends nothing.
		if (old != mValue && mOnValueChangeListener != null) {
			mOnValueChangeListener.onValueChange(this, old, mValue);
		}
	}

	void changeValueByOne(boolean increment) {
		int next = mValue + (increment ? 1 : -1);
		// Wrap example: with a range of 1 to 12, stepping up from 12 gives 1 and stepping down
		// from 1 gives 12.
		if (next > mMaxValue) {
			next = mMinValue;
		} else if (next < mMinValue) {
			next = mMaxValue;
		}
		changeValue(next);
	}

	/** Steps after delay, then again every LONG_PRESS_STEP_MS until the finger is lifted. */
	void startLongPressChange(boolean increment, long delay) {
		// Removing the old runnable first stops a second long press from running two stepping
		// chains at once.
		removeCallbacks(mLongPressRunnable);
		mLongPressRunnable = new NumberPickerLongPressRunnable(this, increment);
		postDelayed(mLongPressRunnable, delay);
	}

	/** Takes a typed value in range, and shows the current value again otherwise. */
	void validateInput(View v) {
		try {
			// Surrounding spaces are trimmed; an empty field, or a number beyond the int range,
			// throws NumberFormatException.
			int typed = Integer.parseInt(mInputText.getText().toString().trim());
			// A number out of range is ignored rather than clamped, so with a range of 1 to 12,
			// typing 40 brings the old value back.
			if (typed >= mMinValue && typed <= mMaxValue) {
				changeValue(typed);
			}
		} catch (NumberFormatException e) {
			// not a number: the current value is shown again
		}
		// Always rewrites the field, so typed text like "07" shows as "7" once it has been taken.
		updateInputText();
	}

	void hideSoftInput() {
		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null && imm.isActive(mInputText)) {
			// Passes this picker's window token, so the keyboard is hidden for that window.
			imm.hideSoftInputFromWindow(getWindowToken(), 0);
		}
	}

	private void updateInputText() {
		mInputText.setText(String.valueOf(mValue));
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			// The up or cancel event passes through here before any child gets it, so stepping
			// stops when the finger lifts, even off the button.
			removeCallbacks(mLongPressRunnable);
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onDetachedFromWindow() {
		// Removes the pending step so it cannot run on a detached picker.
		removeCallbacks(mLongPressRunnable);
		super.onDetachedFromWindow();
	}
}
