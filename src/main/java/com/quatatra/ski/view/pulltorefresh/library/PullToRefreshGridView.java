/*
 * Supplies a HeaderGridView as the pulled list and ignores headerLoading, so the base class places
 * the pull-down spinner above the grid instead of inside it.
 */
package com.quatatra.ski.view.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * A pull-to-refresh grid; its grid can take full-width header rows.
 */
public class PullToRefreshGridView extends PullToRefreshBase<HeaderGridView> {

	public PullToRefreshGridView(Context context) {
		this(context, null);
	}

	public PullToRefreshGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected HeaderGridView createRefreshableView(Context context, AttributeSet attrs, View headerLoading) {
		return new HeaderGridView(context, attrs);
	}
}
