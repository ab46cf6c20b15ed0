/*
 * Feeds every touch event to a GestureDetector before the ViewPager handles it, so the
 * PagerTapListener built with this pager sees the whole gesture.
 */
package com.quatatra.ski.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * A ViewPager that reports a tap on it (not a swipe) to its click listener.
 */
public class ClickableViewPager extends ViewPager {

	/**
	 * Kept in this field rather than passed to the superclass; it is package-private, so other
	 * classes in this package can reach it.
	 */
	View.OnClickListener mOnClickListener;
	private GestureDetector mTapDetector;

	public ClickableViewPager(Context context) {
		super(context);
		mTapDetector = new GestureDetector(context, new PagerTapListener(this));
	}

	public ClickableViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTapDetector = new GestureDetector(context, new PagerTapListener(this));
	}

	@Override
	public void setOnClickListener(View.OnClickListener listener) {
		mOnClickListener = listener;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The detector's result is ignored, and the event always reaches the superclass, so
		// swiping keeps working.
		mTapDetector.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}
}
