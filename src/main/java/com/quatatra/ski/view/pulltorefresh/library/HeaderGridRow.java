/*
 * Stretches a header across the grid: it measures to the grid's width minus its horizontal
 * padding, then shifts itself to the grid's left padding.
 */
package com.quatatra.ski.view.pulltorefresh.library;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Holds one header of a HeaderGridView in the grid's first column and measures to the grid's
 * full inner width.
 */
class HeaderGridRow extends FrameLayout {
	final HeaderGridView mGrid;

	HeaderGridRow(Context context, HeaderGridView grid) {
		super(context);
		mGrid = grid;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Needs the grid's measured width, so it holds only after the grid is measured; e.g. 720
		// with 16 padding each side gives 688.
		int width = mGrid.getMeasuredWidth() - mGrid.getPaddingLeft() - mGrid.getPaddingRight();
		super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// The grid's gravity centres the row in the first column; move it to the grid's padding.
		offsetLeftAndRight(mGrid.getPaddingLeft() - l);
		super.onLayout(changed, l, t, r, b);
	}
}
