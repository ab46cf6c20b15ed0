/*
 * Drives one settle of a SlidingUpPanelLayout: each frame passes the animated offset to
 * setSlideOffset, and a run that finishes uncancelled hands its fixed target to onSettled.
 */
package com.quatatra.ski.view.slidinguppanel;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;

/**
 * Moves a SlidingUpPanelLayout's panel along its settle animation and reports the rest state at
 * the end (not when the animation is cancelled for a new one).
 */
class PanelSettleListener extends AnimatorListenerAdapter implements ValueAnimator.AnimatorUpdateListener {
	final SlidingUpPanelLayout mLayout;
	final float mTarget;
	private boolean mCancelled;

	PanelSettleListener(SlidingUpPanelLayout layout, float target) {
		mLayout = layout;
		mTarget = target;
	}

	@Override
	public void onAnimationUpdate(ValueAnimator animation) {
		mLayout.setSlideOffset((Float) animation.getAnimatedValue());
	}

	@Override
	public void onAnimationCancel(Animator animation) {
		// A cancel is followed by onAnimationEnd, so this flag keeps a superseded settle from
		// reporting its target.
		mCancelled = true;
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		if (!mCancelled) {
			mLayout.onSettled(mTarget);
		}
	}
}
