/*
 * Reports scrolling to two optional listeners: each scroll change passes the new top offset to
 * ScrollListener and restarts a STOP_DELAY timer that ScrollStopRunnable fires once changes cease.
 * Touches are reported from dispatchTouchEvent before normal handling. mScrollEnabled only affects
 * scrolling to a focused child, not user drags.
 */
package com.quatatra.ski.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * A ScrollView that reports its scroll position, finger down/up, and the moment scrolling has
 * stopped. Jumping to a focused child can be switched off.
 */
public class ObservableScrollView extends ScrollView {

	/** Scrolling is taken as stopped once the position has not changed for this long. */
	static final long STOP_DELAY = 100L;

	public interface ScrollListener {
		void onScrollChanged(int scrollY);

		void onScrollTouchDown();

		void onScrollTouchUp();
	}

	public interface ObservableScrollListener {
		void onScrollStop();
	}

	private boolean mScrollEnabled = true;
	private ScrollListener mScrollListener;
	/**
	 * Package-private because ScrollStopRunnable reads it when it fires.
	 */
	ObservableScrollListener mStateListener;
	private final Runnable mStopCheck = new ScrollStopRunnable(this);

	public ObservableScrollView(Context context) {
		super(context);
	}

	public ObservableScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScrollEnabled(boolean enabled) {
		mScrollEnabled = enabled;
	}

	public void setScrollListener(ScrollListener listener) {
		mScrollListener = listener;
	}

	public void setScrollStateListener(ObservableScrollListener listener) {
		mStateListener = listener;
	}

	/**
	 * Widens the inherited protected method to public so other code can read the content's scroll
	 * range.
	 */
	@Override
	public int computeVerticalScrollRange() {
		return super.computeVerticalScrollRange();
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (mScrollListener != null) {
			mScrollListener.onScrollChanged(t);
		}
		// Removing before reposting keeps one pending check: changes at 0, 40 and 90 ms give a
		// single stop at 190 ms.
		removeCallbacks(mStopCheck);
		postDelayed(mStopCheck, STOP_DELAY);
	}

	/**
	 * Off: the view no longer jumps to a child that takes focus (e.g. a list getting its data);
	 * the user still scrolls it.
	 */
	@Override
	protected int computeScrollDeltaToGetChildRectOnScreen(Rect rect) {
		return mScrollEnabled ? super.computeScrollDeltaToGetChildRectOnScreen(rect) : 0;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (mScrollListener != null) {
			// Only the first finger down and the last one up, or a cancel, match; extra fingers
			// give POINTER actions, which match neither branch.
			int action = ev.getActionMasked();
			if (action == MotionEvent.ACTION_DOWN) {
				mScrollListener.onScrollTouchDown();
			} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
				mScrollListener.onScrollTouchUp();
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onDetachedFromWindow() {
		// A pending stop check is dropped on detach, so no stop is reported afterwards.
		removeCallbacks(mStopCheck);
		super.onDetachedFromWindow();
	}
}
