/*
 * Animator callback that calls reset on the swipe view when the return animation ends. This clears
 * its animating flag and stored offsets.
 */
package com.quatatra.ski.view;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;

class SwipeResetListener extends AnimatorListenerAdapter {
  final SwipeView mView;

  SwipeResetListener(SwipeView v) {
    mView = v;
  }

  @Override public void onAnimationEnd(Animator animation) {
    mView.reset();
  }
}
