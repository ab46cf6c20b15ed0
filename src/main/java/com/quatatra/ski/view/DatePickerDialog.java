/*
 * Shows three NumberPickers for year, month and day in a title-less dialog built in code. The
 * constructor fixes the month and day ranges and listens to the year and month pickers, so every
 * change there refits the day wheel to that month's length. setDate does the same by hand before
 * it places the day.
 */
package com.quatatra.ski.view;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;

/**
 * A dialog with year, month (1 to 12) and day wheels. OK reports the picked date, Cancel reports
 * the cancel; both close the dialog.
 */
public class DatePickerDialog extends Dialog implements NumberPicker.OnValueChangeListener {

	public interface DateSelectListener {
		/** monthOfYear runs from 1 to 12. */
		void onDateSet(int year, int monthOfYear, int dayOfMonth);

		void onDateCancel();
	}

	/**
	 * Null until setOnDateSetListener is called.
	 */
	DateSelectListener mListener;
	final NumberPicker mYearPicker;
	final NumberPicker mMonthPicker;
	final NumberPicker mDayPicker;
	private final TextView mTitleText;

	public DatePickerDialog(Activity activity) {
		super(activity);
		mTitleText = new TextView(activity);
		mTitleText.setGravity(Gravity.CENTER);
		// Until setMinYear and setMaxYear are called, the year range is 0 to 0, so the year wheel
		// shows 0.
		mYearPicker = new NumberPicker(activity);
		mMonthPicker = new NumberPicker(activity);
		mMonthPicker.setMaxValue(12);
		// The wheel starts at 1 because setMinValue clamps the picker's initial 0 up to the
		// minimum.
		mMonthPicker.setMinValue(1);
		mDayPicker = new NumberPicker(activity);
		// 31 is only a first bound; updateDays lowers it to the month's length.
		mDayPicker.setMaxValue(31);
		mDayPicker.setMinValue(1);
		// The day picker gets no listener, because a day change never alters the other wheels.
		mYearPicker.setOnValueChangedListener(this);
		mMonthPicker.setOnValueChangedListener(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout root = new LinearLayout(getContext());
		root.setOrientation(LinearLayout.VERTICAL);
		root.addView(mTitleText);
		LinearLayout wheels = new LinearLayout(getContext());
		LinearLayout buttons = new LinearLayout(getContext());
		for (View picker : new View[] { mYearPicker, mMonthPicker, mDayPicker }) {
			// Width 0 with weight 1 splits the row into equal columns; the buttons below use the
			// same layout.
			wheels.addView(picker, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
		}
		Button cancel = new Button(getContext());
		cancel.setText(android.R.string.cancel);
		cancel.setOnClickListener(new DatePickerCancelListener(this));
		Button ok = new Button(getContext());
		ok.setText(android.R.string.ok);
		ok.setOnClickListener(new DatePickerOkListener(this));
		for (View button : new View[] { cancel, ok }) {
			buttons.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
		}
		root.addView(wheels);
		root.addView(buttons);
		setContentView(root);
	}

	public void setMaxYear(int year) {
		mYearPicker.setMaxValue(year);
	}

	public void setMinYear(int year) {
		mYearPicker.setMinValue(year);
	}

	public void setTitleText(String title) {
		mTitleText.setText(title);
		mTitleText.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
	}

	public void setOnDateSetListener(DateSelectListener listener) {
		mListener = listener;
	}

	/** month runs from 1 to 12; values outside the pickers' ranges are held at their ends. */
	public void setDate(int year, int month, int day) {
		mYearPicker.setValue(year);
		mMonthPicker.setValue(month);
		// setValue reports no change, so the listener does not fire here and updateDays is called
		// by hand. It runs before the day is set, so day 31 in February 2015 is clamped to 28.
		updateDays();
		mDayPicker.setValue(day);
	}

	/** Year or month changed: the day wheel ends at that month's last day. */
	@Override
	public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
		updateDays();
	}

	private void updateDays() {
		Calendar month = Calendar.getInstance();
		month.clear();
		// The picker's month runs from 1 and Calendar's from 0, so year 2016 with month 2 gives
		// the day wheel 29 days.
		month.set(mYearPicker.getValue(), mMonthPicker.getValue() - 1, 1);
		// Lowering the maximum also clamps the current day, so day 31 becomes 30 when April is
		// picked.
		mDayPicker.setMaxValue(month.getActualMaximum(Calendar.DAY_OF_MONTH));
	}
}
