/*
 * Maps grid positions onto header rows and wrapped items: the first headers × columns positions
 * are header cells, and each later position minus that count is passed to the wrapped adapter.
 * Header and column counts are read from the grid on every call. Observers go to both adapters, so
 * the wrapped adapter's own change notices reach the grid.
 */
package com.quatatra.ski.view.pulltorefresh.library;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

/**
 * The adapter a HeaderGridView shows: numColumns cells per header (the header in the first, empty
 * cells after it), then the items of the wrapped adapter.
 */
class HeaderGridAdapter extends BaseAdapter {
	final HeaderGridView mGrid;
	final ListAdapter mAdapter;

	HeaderGridAdapter(HeaderGridView grid, ListAdapter adapter) {
		mGrid = grid;
		mAdapter = adapter;
	}

	/**
	 * e.g. 2 headers in a 3-column grid take 6 cells, so position 7 is wrapped item 1.
	 */
	private int headerCells() {
		return mGrid.mHeaders.size() * mGrid.mColumns;
	}

	@Override
	public int getCount() {
		return headerCells() + mAdapter.getCount();
	}

	@Override
	public Object getItem(int position) {
		return position < headerCells() ? null : mAdapter.getItem(position - headerCells());
	}

	@Override
	public long getItemId(int position) {
		return position < headerCells() ? -1 : mAdapter.getItemId(position - headerCells());
	}

	@Override
	public boolean areAllItemsEnabled() {
		// Must be false, since header cells are reported disabled below.
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		return position >= headerCells() && mAdapter.isEnabled(position - headerCells());
	}

	@Override
	public int getViewTypeCount() {
		// Header cells use ITEM_VIEW_TYPE_HEADER_OR_FOOTER, which the framework never recycles, so
		// they need no view type of their own.
		return mAdapter.getViewTypeCount();
	}

	@Override
	public int getItemViewType(int position) {
		return position < headerCells() ? AdapterView.ITEM_VIEW_TYPE_HEADER_OR_FOOTER
				: mAdapter.getItemViewType(position - headerCells());
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (position < headerCells()) {
			// Integer division picks the header: with 3 columns, positions 3, 4 and 5 belong to
			// header 1, and only 3 is the header itself.
			final View header = mGrid.mHeaders.get(position / mGrid.mColumns);
			if (position % mGrid.mColumns == 0) {
				return header;
			}
			// GridView takes a row's height from its last cell, so the empty cells take the header's.
			return new View(parent.getContext()) {
				@Override
				protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
					setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), header.getMeasuredHeight());
				}
			};
		}
		return mAdapter.getView(position - headerCells(), convertView, parent);
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		super.registerDataSetObserver(observer);
		mAdapter.registerDataSetObserver(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		super.unregisterDataSetObserver(observer);
		mAdapter.unregisterDataSetObserver(observer);
	}
}
