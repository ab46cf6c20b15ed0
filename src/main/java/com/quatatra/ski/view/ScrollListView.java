/*
 * Pins the list to its last row when its height shrinks, if that row was in view before the
 * resize.
 */
package com.quatatra.ski.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A chat message list: when it gets shorter (the soft keyboard opens) while its last row is in
 * view, it scrolls so that the last row stays in view.
 */
public class ScrollListView extends ListView {

	public ScrollListView(Context context) {
		super(context);
	}

	public ScrollListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Read before super so it reflects the old layout; the count check below covers an empty
		// list.
		boolean atEnd = getLastVisiblePosition() >= getCount() - 1;
		super.onSizeChanged(w, h, oldw, oldh);
		if (h < oldh && atEnd && getCount() > 0) {
			setSelection(getCount() - 1);
		}
	}
}
