/*
 * Makes a ListView measure itself with an AT_MOST height large enough that it reports the summed
 * height of all its rows.
 */
package com.quatatra.ski.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A ListView that measures to the full height of all its rows, so that it can sit inside a
 * ScrollView, which then does the scrolling.
 */
public class MeasureListView extends ListView {

	public MeasureListView(Context context) {
		super(context);
	}

	public MeasureListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Shifting by two keeps the size within the 30 bits a MeasureSpec has for it, since the
		// top two bits hold the mode.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
