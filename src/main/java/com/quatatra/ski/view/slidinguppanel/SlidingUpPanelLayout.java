/*
 * Places two children in this FrameLayout: the content on top and a panel pinned to the bottom.
 * The panel is moved only through translationY, which is getRange times (1 - mSlideOffset), with 0
 * meaning collapsed and 1 expanded. A drag on the bar sets the offset directly through
 * setSlideOffset. A release or a tap goes through settleTo, which either animates with a
 * PanelSettleListener or calls onSettled at once. onSettled is the only place where mExpanded
 * changes. onMeasure shortens the content by the bar's height, and onLayout reapplies the offset
 * after every layout so the panel keeps its place.
 */
package com.quatatra.ski.view.slidinguppanel;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Two children: the content (first) and a panel (second) that the user drags up over the
 * content. Collapsed, only the panel's first child (its handle bar) shows, below the content;
 * expanded, the whole panel shows. Dragging the bar moves the panel, a tap on the bar opens or
 * closes it (unless the bar has a click listener of its own). A touch on the shown panel never
 * reaches the content under it.
 */
public class SlidingUpPanelLayout extends FrameLayout {

	public interface PanelSlideListener {
		/** slideOffset runs from 0 (collapsed) to 1 (expanded). */
		void onPanelSlide(View panel, float slideOffset);

		void onPanelCollapsed(View panel);

		void onPanelExpanded(View panel);

		void onPanelAnchored(View panel);

		void onPanelHidden(View panel);
	}

	/**
	 * Fixed length of every settle animation, whatever the distance left to travel.
	 */
	private static final long SETTLE_MS = 250L;

	private PanelSlideListener mListener;
	/**
	 * Kept within [0, 1]: setSlideOffset clamps it, and settleTo sets it only to exactly 0f or 1f.
	 */
	private float mSlideOffset = 0f;
	/**
	 * Last state the panel came to rest in; it does not change during a drag, and a tap toggles
	 * from it.
	 */
	private boolean mExpanded = false;
	/**
	 * The running settle animation, or null; settleTo cancels it before starting another.
	 */
	private ValueAnimator mSettle;
	/**
	 * True from an ACTION_DOWN on the bar until the gesture's UP or CANCEL; it decides whether
	 * onTouchEvent handles the touches at all.
	 */
	private boolean mTracking;
	private boolean mDragging;
	private float mDownY;
	/**
	 * Offset at the down event, so a drag moves the panel relative to where it started rather than
	 * to the finger's absolute position.
	 */
	private float mDownOffset;
	private final int mTouchSlop;

	public SlidingUpPanelLayout(Context context) {
		this(context, null);
	}

	public SlidingUpPanelLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Slop is in pixels scaled for the screen density, so the same finger movement starts a
		// drag on every device.
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		View panel = getPanel();
		if (panel != null) {
			// Touches on the panel that none of its children takes stop here.
			panel.setClickable(true);
		}
	}

	public void setPanelSlideListener(PanelSlideListener listener) {
		mListener = listener;
	}

	public boolean isPanelExpanded() {
		return mExpanded;
	}

	public void expandPanel() {
		settleTo(1f);
	}

	public void collapsePanel() {
		settleTo(0f);
	}

	private View getPanel() {
		// Null when there are fewer than two children; every caller checks for that before using
		// the panel.
		return getChildCount() > 1 ? getChildAt(1) : null;
	}

	private View getBar() {
		View panel = getPanel();
		// The bar is the panel's first child; a panel that is not a ViewGroup, or has no children,
		// is its own bar, and getRange is then 0.
		return panel instanceof ViewGroup && ((ViewGroup) panel).getChildCount() > 0 ? ((ViewGroup) panel).getChildAt(0) : panel;
	}

	/** How far the panel travels between collapsed and expanded. */
	private int getRange() {
		View panel = getPanel();
		// Example: a 600 px panel with an 80 px bar travels 520 px; max(0, …) keeps the range from
		// going negative.
		return panel == null ? 0 : Math.max(0, panel.getMeasuredHeight() - getBar().getMeasuredHeight());
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		View panel = getPanel();
		if (panel != null) {
			View content = getChildAt(0);
			// Example: a 1000 px layout without padding and an 80 px bar gives the content 920 px,
			// which is exactly the area above the collapsed bar; the width stays what super
			// measured.
			int height = Math.max(0, getMeasuredHeight() - getPaddingTop() - getPaddingBottom() - getBar().getMeasuredHeight());
			content.measure(MeasureSpec.makeMeasureSpec(content.getMeasuredWidth(), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		View panel = getPanel();
		if (panel != null) {
			// The panel's bottom sits on this layout's bottom when expanded.
			int panelBottom = bottom - top - getPaddingBottom();
			// Lays the panel out at its expanded position; applyOffset then pushes it down by the
			// translation, so a layout pass never loses the current offset.
			panel.layout(panel.getLeft(), panelBottom - panel.getMeasuredHeight(), panel.getRight(), panelBottom);
			applyOffset();
		}
	}

	private void applyOffset() {
		// Example: with a range of 520, an offset of 0 translates the panel by 520 so only the bar
		// shows at the bottom, and 1 translates it by 0.
		getPanel().setTranslationY(getRange() * (1f - mSlideOffset));
	}

	final void setSlideOffset(float offset) {
		// Clamping stops the panel at either end when a drag overshoots.
		mSlideOffset = Math.max(0f, Math.min(1f, offset));
		View panel = getPanel();
		if (panel == null) {
			return;
		}
		applyOffset();
		if (mListener != null) {
			// Reports every step of a drag or animation; the state callbacks come only from
			// onSettled.
			mListener.onPanelSlide(panel, mSlideOffset);
		}
	}

	/** Called when the panel has come to rest at 0 or 1; reports a change of state. */
	final void onSettled(float target) {
		mSettle = null;
		// The exact comparison works because every settle target is the literal 0f or 1f.
		boolean expanded = target == 1f;
		// A settle into the state the panel is already in stays silent.
		if (expanded != mExpanded) {
			mExpanded = expanded;
			View panel = getPanel();
			if (mListener != null && panel != null) {
				if (expanded) {
					mListener.onPanelExpanded(panel);
				} else {
					mListener.onPanelCollapsed(panel);
				}
			}
		}
	}

	private void settleTo(float target) {
		if (mSettle != null) {
			mSettle.cancel();
			mSettle = null;
		}
		// Also taken when the panel already sits at the target, so onSettled still brings
		// mExpanded in line with it.
		if (mSlideOffset == target || getPanel() == null || !isLaidOut()) {
			// Nothing to animate: onLayout places the panel for the new offset.
			mSlideOffset = target;
			requestLayout();
			onSettled(target);
			return;
		}
		// The animation starts from the current offset, so a settle after a drag continues from
		// where the finger let go.
		mSettle = ValueAnimator.ofFloat(mSlideOffset, target);
		mSettle.setDuration(SETTLE_MS);
		PanelSettleListener listener = new PanelSettleListener(this, target);
		mSettle.addUpdateListener(listener);
		mSettle.addListener(listener);
		mSettle.start();
	}

	private boolean isOnBar(MotionEvent ev) {
		View panel = getPanel();
		// A hidden panel, or none at all, takes no bar touches.
		if (panel == null || panel.getVisibility() != VISIBLE) {
			return false;
		}
		View bar = getBar();
		// Finds the bar's on-screen top by adding the panel's top, its translation and the bar's
		// top inside the panel; example: top 400, translation 520 and bar top 0 give a bar from
		// 920 to 1000 for an 80 px bar.
		float top = panel.getTop() + panel.getTranslationY() + (bar == panel ? 0 : bar.getTop());
		return ev.getY() >= top && ev.getY() < top + bar.getHeight();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// The down event decides for the whole gesture whether this layout tracks it.
			mTracking = isOnBar(ev);
			mDragging = false;
			mDownY = ev.getY();
			mDownOffset = mSlideOffset;
			// A bar without a click listener of its own: its taps and drags are this layout's.
			return mTracking && !getBar().hasOnClickListeners();
		case MotionEvent.ACTION_MOVE:
			if (mTracking && Math.abs(ev.getY() - mDownY) > mTouchSlop) {
				mDragging = true;
			}
			break;
		}
		// Returning true steals the rest of the gesture from the children, and onTouchEvent
		// receives it from then on.
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Touches that did not start on the bar are not consumed, so they reach the views
		// underneath.
		if (!mTracking) {
			return false;
		}
		float dy = ev.getY() - mDownY;
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			if (Math.abs(dy) > mTouchSlop) {
				mDragging = true;
			}
			if (mDragging && getRange() > 0) {
				// A downward dy lowers the offset; example: a start offset of 1 with dy 260 over a
				// range of 520 gives 0.5.
				setSlideOffset(mDownOffset - dy / getRange());
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mTracking = false;
			if (mDragging) {
				// A release past halfway expands the panel; exactly 0.5 collapses it.
				settleTo(mSlideOffset > 0.5f ? 1f : 0f);
			} else if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
				// A tap without a drag toggles the panel; a CANCEL without a drag leaves it where
				// it is.
				settleTo(mExpanded ? 0f : 1f);
			}
			mDragging = false;
			break;
		}
		// Keeps receiving the gesture once tracking has begun.
		return true;
	}
}
