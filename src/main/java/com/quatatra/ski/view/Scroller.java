/*
 * Computes animated scroll positions over time in two modes. Scroll mode moves from a start point
 * by a delta over a fixed time. Fling mode takes its duration and distance from the start velocity
 * and follows a spline table. A caller starts a motion with startScroll or fling, then polls
 * computeScrollOffset, usually once per frame, and reads getCurrX and getCurrY until it returns
 * false. All timing is measured with AnimationUtils.currentAnimationTimeMillis from mStartTime.
 * The static block fills the spline table and the viscous scale factor once, when the class loads.
 */
package com.quatatra.ski.view;

import android.content.Context;
import android.util.FloatMath;
import android.view.ViewConfiguration;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

public class Scroller {
   private static final int DEFAULT_DURATION = 250;
   private static final int SCROLL_MODE = 0;
   private static final int FLING_MODE = 1;
   private static final int NB_SAMPLES = 100;
   /**
    * Fraction of the fling distance covered, sampled at time fractions 0.00, 0.01 up to 1.00. The
    * static block fills it and pins the last entry to 1.
    */
   private static final float[] SPLINE_POSITION = new float[101];
   /**
    * Pixels per inch: the display density times 160. For example, density 2.0 gives 320. It scales
    * the deceleration to screen pixels.
    */
   private final float mPpi;
   private int mMode;
   private int mStartX;
   private int mStartY;
   private int mFinalX;
   private int mFinalY;
   private int mMinX;
   private int mMaxX;
   private int mMinY;
   private int mMaxY;
   private int mCurrX;
   private int mCurrY;
   private long mStartTime;
   private int mDuration;
   /**
    * Cached 1 / mDuration, so scroll mode multiplies each frame. With a duration of 0,
    * computeScrollOffset goes straight to the final-position branch, so this value is never used.
    */
   private float mDurationReciprocal;
   private float mDeltaX;
   private float mDeltaY;
   /**
    * Starts as true, so computeScrollOffset returns false until a motion is started.
    */
   private boolean mFinished = true;
   private Interpolator mInterpolator;
   private float mDeceleration;
   private float mVelocity;
   /**
    * About 2.73. It shapes the exponents that turn the fling velocity into a duration and a
    * distance.
    */
   private static float DECELERATION_RATE = (float)(Math.log(0.75D) / Math.log(0.9D));
   private static float INFLEXION = 800.0F;
   private static float START_TENSION = 0.4F;
   private static float END_TENSION = 1.0F - START_TENSION;
   private static float VISCOUS_SCALE = 8.0F;
   /**
    * Set in the static block so that viscousFluid(1) returns exactly 1.
    */
   private static float VISCOUS_NORMALIZE;
   /**
    * When true, a fling started during a running motion adds the old velocity, as long as both
    * axes keep their direction.
    */
   private boolean mFlywheel;

   public Scroller(Context context) {
      this(context, null);
   }

   public Scroller(Context context, Interpolator interpolator) {
      this(context, interpolator, true);
   }

   public Scroller(Context context, Interpolator interpolator, boolean flywheel) {
      this.mInterpolator = interpolator;
      this.mPpi = context.getResources().getDisplayMetrics().density * 160.0F;
      this.mDeceleration = this.computeDeceleration(ViewConfiguration.getScrollFriction());
      this.mFlywheel = flywheel;
   }

   public final void setFriction(float friction) {
      this.mDeceleration = this.computeDeceleration(friction);
   }

   /**
    * Gives the deceleration in pixels per second squared: gravity in inches per second squared,
    * times pixels per inch, times friction.
    */
   private float computeDeceleration(float friction) {
      // earth's gravity in inches per second squared
      return 386.0878F * this.mPpi * friction;
   }

   public final boolean isFinished() {
      return this.mFinished;
   }

   public final void setFinished(boolean finished) {
      this.mFinished = finished;
   }

   public final int getDuration() {
      return this.mDuration;
   }

   public final int getCurrX() {
      return this.mCurrX;
   }

   public final int getCurrY() {
      return this.mCurrY;
   }

   /**
    * The velocity falls linearly from the fling start velocity. Elapsed milliseconds are divided
    * by 1000 to get seconds, and the drop is halved.
    */
   public float getCurrVelocity() {
      return this.mVelocity - this.mDeceleration * (float)this.timePassed() / 2000.0F;
   }

   public final int getStartX() {
      return this.mStartX;
   }

   public final int getStartY() {
      return this.mStartY;
   }

   public final int getFinalX() {
      return this.mFinalX;
   }

   public final int getFinalY() {
      return this.mFinalY;
   }

   /**
    * Returns true while a motion is active, including the call that lands on the final position;
    * the next call returns false. It updates mCurrX and mCurrY as a side effect.
    */
   public boolean computeScrollOffset() {
      if(this.mFinished) {
         return false;
      } else {
         int elapsed = (int)(AnimationUtils.currentAnimationTimeMillis() - this.mStartTime);
         if(elapsed < this.mDuration) {
            switch(this.mMode) {
            // Here elapsed < mDuration, so input runs from 0 to just under 1.
            case SCROLL_MODE:
               // Example: duration 250 and elapsed 125 give an input of 0.5. The viscous curve
               // maps that to about 0.969, so a dx of 100 puts mCurrX 97 px past the start.
               float input = (float)elapsed * this.mDurationReciprocal;
               float fraction;
               if(this.mInterpolator == null) {
                  fraction = viscousFluid(input);
               } else {
                  fraction = this.mInterpolator.getInterpolation(input);
               }

               this.mCurrX = this.mStartX + Math.round(fraction * this.mDeltaX);
               this.mCurrY = this.mStartY + Math.round(fraction * this.mDeltaY);
               break;
            // t is below 1, so index is at most 99 and index + 1 stays inside the table.
            case FLING_MODE:
               float t = (float)elapsed / (float)this.mDuration;
               // Example: t = 0.456 gives index 45. The result is interpolated between entries 45
               // and 46 with weight (0.456 - 0.45) / 0.01 = 0.6.
               int index = (int)(100.0F * t);
               float tInf = (float)index / 100.0F;
               float tSup = (float)(index + 1) / 100.0F;
               float dInf = SPLINE_POSITION[index];
               float dDelta = SPLINE_POSITION[index + 1] - dInf;
               float distanceCoef = dInf + (t - tInf) / (tSup - tInf) * dDelta;
               this.mCurrX = this.mStartX + Math.round(distanceCoef * (float)(this.mFinalX - this.mStartX));
               // Keeps the position inside the bounds that were given to fling.
               this.mCurrX = Math.min(this.mCurrX, this.mMaxX);
               this.mCurrX = Math.max(this.mCurrX, this.mMinX);
               this.mCurrY = this.mStartY + Math.round(distanceCoef * (float)(this.mFinalY - this.mStartY));
               this.mCurrY = Math.min(this.mCurrY, this.mMaxY);
               this.mCurrY = Math.max(this.mCurrY, this.mMinY);
               // The fling can finish before its duration once rounding or the bounds put both
               // coordinates on the final point.
               if(this.mCurrX == this.mFinalX && this.mCurrY == this.mFinalY) {
                  this.mFinished = true;
               }
            }
         } else {
            // Time is up, so the position snaps to the final point and no rounding gap is left.
            this.mCurrX = this.mFinalX;
            this.mCurrY = this.mFinalY;
            this.mFinished = true;
         }

         return true;
      }
   }

   public void startScroll(int startX, int startY, int dx, int dy) {
      this.startScroll(startX, startY, dx, dy, DEFAULT_DURATION);
   }

   /**
    * Duration is in milliseconds, and a negative dx or dy scrolls toward lower coordinates. This
    * mode does not clamp to the min and max bounds.
    */
   public void startScroll(int startX, int startY, int dx, int dy, int duration) {
      this.mMode = SCROLL_MODE;
      this.mFinished = false;
      this.mDuration = duration;
      this.mStartTime = AnimationUtils.currentAnimationTimeMillis();
      this.mStartX = startX;
      this.mStartY = startY;
      this.mFinalX = startX + dx;
      this.mFinalY = startY + dy;
      this.mDeltaX = (float)dx;
      this.mDeltaY = (float)dy;
      this.mDurationReciprocal = 1.0F / (float)this.mDuration;
   }

   public void fling(int startX, int startY, int velocityX, int velocityY, int minX, int maxX, int minY, int maxY) {
      if(this.mFlywheel && !this.mFinished) {
         float oldVelocity = this.getCurrVelocity();
         float dx = (float)(this.mFinalX - this.mStartX);
         float dy = (float)(this.mFinalY - this.mStartY);
         float hyp = FloatMath.sqrt(dx * dx + dy * dy);
         float oldVelocityX = dx / hyp * oldVelocity;
         float oldVelocityY = dy / hyp * oldVelocity;
         // The old velocity is added only when both axes keep their sign, so a fling that reverses
         // either axis starts from its own velocity.
         if(Math.signum((float)velocityX) == Math.signum(oldVelocityX) && Math.signum((float)velocityY) == Math.signum(oldVelocityY)) {
            velocityX = (int)((float)velocityX + oldVelocityX);
            velocityY = (int)((float)velocityY + oldVelocityY);
         }
      }

      this.mMode = FLING_MODE;
      this.mFinished = false;
      // The speed is the magnitude of the two components; for example, (300, 400) gives 500.
      float velocity = FloatMath.sqrt((float)(velocityX * velocityX + velocityY * velocityY));
      this.mVelocity = velocity;
      double logVelocity = Math.log((double)(START_TENSION * velocity / INFLEXION));
      // Example: a velocity of 500 gives 0.4 × 500 / 800 = 0.25, raised to 1 / 1.73, which is
      // about 0.449, so about 448 ms. A velocity of 0 gives log(0), negative infinity, and so a
      // duration of 0.
      this.mDuration = (int)(1000.0D * Math.exp(logVelocity / (DECELERATION_RATE - 1.0D)));
      this.mStartTime = AnimationUtils.currentAnimationTimeMillis();
      this.mStartX = startX;
      this.mStartY = startY;
      // For zero velocity both coefficients are 1, but the total distance is then 0, so the final
      // point is the start clamped to the bounds.
      float coeffX = velocity == 0.0F?1.0F:(float)velocityX / velocity;
      float coeffY = velocity == 0.0F?1.0F:(float)velocityY / velocity;
      // Example: for a velocity of 500, 800 × 0.25^1.578 is about 89.8, which truncates to 89 px
      // along the direction of travel.
      int totalDistance = (int)(INFLEXION * Math.exp(logVelocity * (DECELERATION_RATE / (DECELERATION_RATE - 1.0D))));
      this.mMinX = minX;
      this.mMaxX = maxX;
      this.mMinY = minY;
      this.mMaxY = maxY;
      // Example: start 0, coeffX 0.6 and distance 89 give round(53.4) = 53, which is then limited
      // to [mMinX, mMaxX].
      this.mFinalX = Math.round(coeffX * (float)totalDistance) + startX;
      this.mFinalX = Math.min(this.mFinalX, this.mMaxX);
      this.mFinalX = Math.max(this.mFinalX, this.mMinX);
      this.mFinalY = Math.round(coeffY * (float)totalDistance) + startY;
      this.mFinalY = Math.min(this.mFinalY, this.mMaxY);
      this.mFinalY = Math.max(this.mFinalY, this.mMinY);
   }

   /**
    * Maps 0 to 1 onto 0 to 1. Up to x = 1/8 it is a linear ramp minus an exponential lag. From
    * there it approaches 1 exponentially, starting from 1/e. Both pieces meet at 1/e, so the curve
    * is continuous.
    */
   static float viscousFluid(float x) {
      float scaled = x * VISCOUS_SCALE;
      float result;
      if(scaled < 1.0F) {
         result = scaled - (1.0F - (float)Math.exp((double)(-scaled)));
      } else {
         // 1/e
         float start = 0.36787945F;
         result = start + (1.0F - start) * (1.0F - (float)Math.exp((double)(1.0F - scaled)));
      }

      return result * VISCOUS_NORMALIZE;
   }

   /**
    * Jumps to the final position and stops, so the next computeScrollOffset returns false.
    */
   public void abortAnimation() {
      this.mCurrX = this.mFinalX;
      this.mCurrY = this.mFinalY;
      this.mFinished = true;
   }

   /**
    * The new duration counts from the original start. For example, 100 ms in with extend 200 gives
    * a duration of 300.
    */
   public void extendDuration(int extend) {
      this.mDuration = this.timePassed() + extend;
      this.mDurationReciprocal = 1.0F / (float)this.mDuration;
      this.mFinished = false;
   }

   public int timePassed() {
      return (int)(AnimationUtils.currentAnimationTimeMillis() - this.mStartTime);
   }

   /**
    * Updates the delta that scroll mode uses. Fling mode reads mFinalX directly and still clamps
    * to its bounds.
    */
   public void setFinalX(int newX) {
      this.mFinalX = newX;
      this.mDeltaX = (float)(this.mFinalX - this.mStartX);
      this.mFinished = false;
   }

   public void setFinalY(int newY) {
      this.mFinalY = newY;
      this.mDeltaY = (float)(this.mFinalY - this.mStartY);
      this.mFinished = false;
   }

   /**
    * True only while a motion is running and each velocity sign matches the sign of the total
    * displacement on that axis. A zero component matches only a zero displacement.
    */
   public boolean isScrollingInDirection(float xvel, float yvel) {
      return !this.mFinished && Math.signum(xvel) == Math.signum((float)(this.mFinalX - this.mStartX)) && Math.signum(yvel) == Math.signum((float)(this.mFinalY - this.mStartY));
   }

   static {
      // precompute the fling spline by bisection
      float xMin = 0.0F;
      int index = 0;

      // For each sample, bisection finds the curve parameter x whose time coordinate is within
      // 1e-5 of index/100. It then stores the distance coordinate at that x.
      while(index <= 100) {
         float target = (float)index / 100.0F;
         // Only xMax resets. xMin keeps the previous sample's x, which narrows the search because
         // the targets only increase.
         float xMax = 1.0F;

         while(true) {
            float x = (xMax - xMin) / 2.0F + xMin;
            float coef = 3.0F * x * (1.0F - x);
            float tx = ((1.0F - x) * START_TENSION + END_TENSION * x) * coef + x * x * x;
            if(Math.abs(tx - target) < 1.0E-5D) {
               SPLINE_POSITION[index] = x * x * x + coef;
               ++index;
               break;
            }

            if(tx > target) {
               xMax = x;
               continue;
            }

            xMin = x;
         }
      }

      // Pins the final entry to exactly 1, so a fling covers its full distance.
      SPLINE_POSITION[100] = 1.0F;
      VISCOUS_SCALE = 8.0F;
      // Must be 1 before viscousFluid(1) is called, because that function multiplies by it. The
      // inverse of the result then makes viscousFluid(1) equal 1.
      VISCOUS_NORMALIZE = 1.0F;
      VISCOUS_NORMALIZE = 1.0F / viscousFluid(1.0F);
   }
}
