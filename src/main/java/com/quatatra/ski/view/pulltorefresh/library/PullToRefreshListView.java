/*
 * Builds the ListView from the given attrs and puts the pull-down spinner, centred in a
 * FrameLayout, in as its header; having a parent, the spinner is then left out of the base class's
 * own layout.
 */
package com.quatatra.ski.view.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

/**
 * A pull-to-refresh ListView. The pull-down spinner is the list's one header row, so item
 * positions reported to click listeners count it (the first item is at position 1).
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	public PullToRefreshListView(Context context) {
		this(context, null);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs, View headerLoading) {
		ListView list = new ListView(context, attrs);
		FrameLayout header = new FrameLayout(context);
		header.addView(headerLoading, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL));
		// No data and not selectable: the spinner row takes no clicks and getItemAtPosition(0)
		// gives null.
		list.addHeaderView(header, null, false);
		return list;
	}
}
