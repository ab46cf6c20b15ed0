/*
 * A linear layout that follows a drag by translating and tilting around its bottom centre,
 * reaching 90 degrees at a horizontal drag of one full screen width. On release, a tilt beyond 30
 * degrees reports the direction to the toggle listener, and a smaller swipe animates back to rest.
 * A short release near the press point fires the stored click listener when the view is clickable.
 * The view is its own touch listener and its onTouch always returns true.
 */
package com.quatatra.ski.view;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.LinearLayout;

import com.quatatra.ski.listener.ToggleListener;
import com.quatatra.ski.utils.PointInCircle;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;

@SuppressLint({"NewApi", "ClickableViewAccessibility"})
public class SwipeView extends LinearLayout implements View.OnTouchListener {

	// Raw screen coordinates of the press, cleared to 0 by reset after the return animation.
	float mDownX, mDownY;
	float mLastX, mLastY;
	boolean mTouchStarted = false;
	long mDownTime = 0L;
	// The screen width in pixels, not the view width; the drag distance is divided by it.
	private int mWidth;

	private float mRotation;
	private float mTranslateX;
	private float mTranslateY;
	private static final float MAX_ROTATION = 90.0f;
	private static final boolean HAS_LAYER_TYPE = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
	private long mDuration = 300;
	private boolean mAnimating = false;
	// True from the first move until animateBack; a release animates back only while this is set.
	private boolean mSwiping = false;
	private ToggleListener mSwipeListener;
	private View.OnClickListener mClickListener;
	// Mirrors setClickable; the stored click listener fires only when this is true.
	private boolean mClickable = false;

	public SwipeView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mWidth = getResources().getDisplayMetrics().widthPixels;
		setOnTouchListener(this);
	}

	public SwipeView(Context context) {
		super(context);
		mWidth = getResources().getDisplayMetrics().widthPixels;
		setOnTouchListener(this);
	}

	public SwipeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mWidth = getResources().getDisplayMetrics().widthPixels;
		setOnTouchListener(this);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
	}

	public void setSwipeListener(ToggleListener swipeListener) {
		mSwipeListener = swipeListener;
	}
	
	@Override
	public void setOnClickListener(View.OnClickListener listener) {
		// Keeps the listener for onTouch instead of passing it to the base class, so clicks are
		// decided by the tap test on release.
		mClickListener = listener;
	}
	
	@Override
	public void setClickable(boolean clickable) {
		super.setClickable(clickable);
		mClickable = clickable;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		float delta;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = event.getRawX();
			mDownY = event.getRawY();
			mDownTime = System.currentTimeMillis();
			break;
		case MotionEvent.ACTION_UP:
			mTouchStarted = false;
			// Built around the press point with 500 as its third argument, and used to test the
			// release point.
			PointInCircle pt = new PointInCircle(mDownX,mDownY,500);
			if (mClickable) {
				// mDownTime minus now being greater than -120 means the press lasted less than 120
				// ms.
				if (mClickListener != null && pt.containsPoint(event.getRawX(), event.getRawY()) && (mDownTime - System.currentTimeMillis() > -120)) {
					mClickListener.onClick(this);
				}
			}
			// A 30-degree tilt equals a drag of one third of the screen width (90 × 1/3). A
			// leftward drag gives a negative rotation, reported as true. On a toggle, the view is
			// not animated back here.
			if (Math.abs(mRotation) > 30) {
				if (mSwipeListener != null) {
					mSwipeListener.onToggle(mRotation < 0);
				}
			} else if (mSwiping) {
				animateBack();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// Dragged fraction of the screen width, never negative; the direction is passed to
			// startSwipe separately.
			delta = Math.abs((event.getRawX() - mDownX) / mWidth);
			if (isNearZero(delta))
				delta = 0.0f;
			// onTrigger fires once per gesture on the first move, because the flag is cleared on
			// release.
			if (!mTouchStarted) {
				if (mSwipeListener != null) {
					mSwipeListener.onTrigger();
				}
				mTouchStarted = true;
			}

			// Moves are ignored while the return animation runs.
			if (!mAnimating) {
				startSwipe(delta, (event.getRawX() - mDownX) > 0.0f, event.getRawX() - mDownX, event.getRawY() - mDownY);
			}
			break;

		}
		return true;
	}

	private boolean isNearZero(float val) {
		return Math.abs(val) < 0.0001;
	}

	// Example: a 270 px rightward drag on a 1080 px screen gives percent 0.25, and so a rotation
	// of 22.5 degrees.
	private void startSwipe(float percent, boolean right, float translateX, float translateY) {
		mSwiping = true;

		setLayerTypeHardware(this, true);

		mRotation = (right ? 1 : -1) * (MAX_ROTATION * percent);
		mTranslateY = translateY;
		mTranslateX = translateX;

		ViewHelper.setTranslationY(this, mTranslateY);
		ViewHelper.setTranslationX(this, mTranslateX);

		// Pivots at the bottom centre. The integer division rounds half an odd width down.
		ViewHelper.setPivotX(this, (float) (getMeasuredWidth() / 2));
		ViewHelper.setPivotY(this, getMeasuredHeight());
		ViewHelper.setRotation(this, mRotation);
	}

	// Mirrors the current horizontal offset and tilt while keeping the vertical offset, then
	// animates all three back to 0.
	public void finishSwipe() {
		ViewHelper.setTranslationY(this, mTranslateY);
		ViewHelper.setTranslationX(this, -mTranslateX);
		ViewHelper.setPivotX(this, (float) (getMeasuredWidth() / 2));
		ViewHelper.setPivotY(this, getMeasuredHeight());
		ViewHelper.setRotation(this, -mRotation);
		animateBack();
	}

	public void animateBack() {
		mAnimating = true;
		mSwiping = false;

		AnimatorSet set = new AnimatorSet();
		// Translation and rotation go to 0 together over mDuration, which is 300 ms unless
		// changed.
		set.playTogether(ObjectAnimator.ofFloat(this, "translationY", 0), ObjectAnimator.ofFloat(this, "translationX", 0), ObjectAnimator.ofFloat(this, "rotation", 0));
		set.setInterpolator(new AccelerateDecelerateInterpolator());
		set.setDuration(mDuration).start();
		set.addListener(new SwipeResetListener(this));
	}

	// Clears the stored swipe state so later moves are processed again. The on-screen translation
	// and rotation are already 0 from the animation.
	final void reset() {
		mAnimating = false;
		mRotation = 0.0f;
		mTranslateX = 0.0f;
		mTranslateY = 0.0f;
		mDownX = 0.0f;
		mDownY = 0.0f;
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void setLayerTypeHardware(final View view, final boolean hard) {
		// Layer types exist only from Honeycomb onward, so older versions skip this.
		if (HAS_LAYER_TYPE) {
			final int layerType = hard ? View.LAYER_TYPE_HARDWARE : View.LAYER_TYPE_NONE;
			// Skips the call when the type is unchanged, since startSwipe runs on every move.
			if (layerType != view.getLayerType()) {
				view.setLayerType(layerType, null);
			}
		}
	}
}
