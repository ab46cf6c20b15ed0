/*
 * Wraps each added header in a HeaderGridRow and hands the grid a HeaderGridAdapter that reads
 * mHeaders and mColumns live on every call.
 */
package com.quatatra.ski.view.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A GridView that can show header rows above its items: each header spans the whole width and
 * scrolls with the grid. Positions count the header rows as numColumns cells each.
 */
public class HeaderGridView extends GridView {

	final List<HeaderGridRow> mHeaders = new ArrayList<HeaderGridRow>();
	/**
	 * Kept at least 1 so header arithmetic never divides by zero; e.g. AUTO_FIT (-1) is stored as
	 * 1.
	 */
	int mColumns = 1;
	private HeaderGridAdapter mAdapter;

	public HeaderGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Call before setAdapter. */
	public void addHeaderView(View header) {
		HeaderGridRow row = new HeaderGridRow(getContext(), this);
		row.addView(header);
		mHeaders.add(row);
	}

	@Override
	public void setNumColumns(int numColumns) {
		super.setNumColumns(numColumns);
		mColumns = Math.max(1, numColumns);
		// The header cell count depends on the column count, so the grid must re-query every
		// position.
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// A null adapter also clears mAdapter, so later column changes notify nothing.
		mAdapter = adapter == null ? null : new HeaderGridAdapter(this, adapter);
		super.setAdapter(mAdapter);
	}
}
