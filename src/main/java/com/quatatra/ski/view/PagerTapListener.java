/*
 * Turns a single tap on the pager into a call to the pager's stored click listener. It returns
 * false when no listener is set, so the tap is not consumed.
 */
package com.quatatra.ski.view;

import android.view.GestureDetector;
import android.view.MotionEvent;

/** A {@link GestureDetector.SimpleOnGestureListener} that detects taps on the pager. */
class PagerTapListener extends GestureDetector.SimpleOnGestureListener {
  final ClickableViewPager mPager;

  PagerTapListener(ClickableViewPager pager) {
    mPager = pager;
  }

  @Override public boolean onSingleTapUp(MotionEvent e) {
    if (mPager.mOnClickListener == null) return false;
    mPager.mOnClickListener.onClick(mPager);
    return true;
  }
}
