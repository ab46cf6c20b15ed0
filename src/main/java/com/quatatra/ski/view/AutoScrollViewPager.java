/*
 * Lets a ViewPager advance itself. startAutoScroll schedules a turn on AutoScrollHandler, each
 * scrollOnce moves one page and schedules the next, and stopAutoScroll cancels the pending turn. A
 * touch can pause the chain until the finger lifts. Detaching from the window cancels the pending
 * turn, and attaching schedules it again while auto scroll is on.
 */
package com.quatatra.ski.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager that turns its pages by itself every interval once startAutoScroll is called, and
 * can pause while the user touches it.
 */
public class AutoScrollViewPager extends ViewPager {

	/** Direction 0 turns to the next page, any other value to the previous one. */
	private int mDirection = 0;
	/**
	 * Milliseconds between turns; a new value takes effect at the next schedule.
	 */
	private long mInterval = 3000;
	private boolean mCycle = true;
	private boolean mStopScrollWhenTouch = true;
	private int mSlideBorderMode = 0;
	private boolean mAutoScroll = false;
	/**
	 * Set only when a touch stopped a running scroll, so lifting the finger restarts only what the
	 * touch paused.
	 */
	private boolean mStoppedByTouch = false;
	private float mDownX;
	private final AutoScrollHandler mHandler = new AutoScrollHandler(this);

	public AutoScrollViewPager(Context context) {
		super(context);
	}

	public AutoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void startAutoScroll() {
		mAutoScroll = true;
		mHandler.schedule(mInterval);
	}

	public void stopAutoScroll() {
		mAutoScroll = false;
		mHandler.cancel();
	}

	public void setInterval(long interval) {
		mInterval = interval;
	}

	/** At the last page (the first, going backwards) turn round to the other end, or stop there. */
	public void setCycle(boolean cycle) {
		mCycle = cycle;
	}

	public void setDirection(int direction) {
		mDirection = direction;
	}

	public void setStopScrollWhenTouch(boolean stop) {
		mStopScrollWhenTouch = stop;
	}

	/**
	 * Mode 2: a swipe outward past the first or the last page is left to the parent view. Any
	 * other mode: the pager keeps every swipe.
	 */
	public void setSlideBorderMode(int mode) {
		mSlideBorderMode = mode;
	}

	/** Turns one page in the set direction; called by the handler every interval. */
	final void scrollOnce() {
		PagerAdapter adapter = getAdapter();
		int count = adapter == null ? 0 : adapter.getCount();
		// With no adapter or a single page nothing turns, but the next check is still scheduled.
		if (count > 1) {
			int next = getCurrentItem() + (mDirection == 0 ? 1 : -1);
			if (next < 0 || next >= count) {
				if (!mCycle) {
					// Without cycling the chain ends here, and no further turn is scheduled until
					// startAutoScroll runs again.
					return;
				}
				// With five pages, going forward from item 4 gives 5, which wraps to 0; going
				// backward from 0 gives -1, which wraps to 4.
				next = next < 0 ? count - 1 : 0;
			}
			setCurrentItem(next, true);
		}
		mHandler.schedule(mInterval);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		if (mStopScrollWhenTouch) {
			if (action == MotionEvent.ACTION_DOWN && mAutoScroll) {
				mStoppedByTouch = true;
				stopAutoScroll();
			} else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && mStoppedByTouch) {
				mStoppedByTouch = false;
				startAutoScroll();
			}
		}
		if (action == MotionEvent.ACTION_DOWN) {
			mDownX = ev.getX();
		}
		boolean handled = super.dispatchTouchEvent(ev);
		// Runs after the superclass, so it overrides any disallow request the pager made while
		// dragging.
		if (mSlideBorderMode == 2 && action == MotionEvent.ACTION_MOVE && getAdapter() != null && getParent() != null) {
			float dx = ev.getX() - mDownX;
			int last = getAdapter().getCount() - 1;
			// dx > 0 is a drag to the right on the first page, and dx < 0 is a drag to the left on
			// the last page.
			if ((getCurrentItem() == 0 && dx > 0) || (getCurrentItem() >= last && dx < 0)) {
				getParent().requestDisallowInterceptTouchEvent(false);
			}
		}
		return handled;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (mAutoScroll) {
			mHandler.schedule(mInterval);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		mHandler.cancel();
		super.onDetachedFromWindow();
	}
}
