/*
 * One instance per slide serves as both update and lifecycle listener: each frame sets the
 * content's offset, and a finished slide calls onSlideEnd.
 */
package com.quatatra.ski.view.slidingmenu.lib;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;

/**
 * Moves a SlidingMenu's content along its slide animation and reports the end (not when the
 * animation is cancelled for a new one).
 */
class MenuSlideListener extends AnimatorListenerAdapter implements ValueAnimator.AnimatorUpdateListener {
	final SlidingMenu mMenu;
	private boolean mCancelled;

	MenuSlideListener(SlidingMenu menu) {
		mMenu = menu;
	}

	@Override
	public void onAnimationUpdate(ValueAnimator animation) {
		mMenu.setContentOffset((Float) animation.getAnimatedValue());
	}

	@Override
	public void onAnimationCancel(Animator animation) {
		// A cancel is followed by onAnimationEnd, so this flag keeps a replaced slide from
		// reporting an end.
		mCancelled = true;
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		if (!mCancelled) {
			mMenu.onSlideEnd();
		}
	}
}
