/*
 * Keeps the activity's content in mContent, always the top child, with the menus below it; a menu
 * opens by moving mContent with translationX, uncovering the menu without relayout. slideTo
 * records the target in mShowing, shows the chosen menu and either jumps or animates through
 * MenuSlideListener, ending in onSlideEnd, which hides the menus once closed and calls the opened
 * or closed listener. drawChild darkens menus by how far the content has moved and draws the
 * shadow beside it. Touches only close: a down on the moved content while a menu shows claims the
 * gesture, and its up slides back.
 */
package com.quatatra.ski.view.slidingmenu.lib;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A left menu and, in LEFT_RIGHT mode, a right (secondary) menu lying behind the activity's
 * content. Showing a menu slides the content aside until only the behind offset of it stays on
 * screen; the uncovered menu fades in. While a menu shows, a tap on the content closes it.
 */
public class SlidingMenu extends FrameLayout {

	public static final int LEFT = 0;
	public static final int LEFT_RIGHT = 1;
	/** Touches on the content never drag a menu open. */
	public static final int TOUCHMODE_NONE = 0;
	/** attachToActivity: the menus lie behind the activity's content view (not the title bar). */
	public static final int SLIDING_CONTENT = 0;

	public interface OnOpenListener {
		void onOpen();
	}

	public interface OnOpenedListener {
		void onOpened();
	}

	public interface OnClosedListener {
		void onClosed();
	}

	/** A transform of a canvas by how far a menu is open; percentOpen runs from 0 to 1. */
	public interface CanvasTransformer {
		void transformCanvas(Canvas canvas, float percentOpen);
	}

	private static final long SLIDE_MS = 250L;

	private View mMenu;
	private View mSecondaryMenu;
	private final FrameLayout mContent;
	private int mMode = LEFT;
	/**
	 * Pixels of content left on screen while open; also each menu's margin, so a menu ends where
	 * that strip starts.
	 */
	private int mBehindOffset;
	private float mFadeDegree;
	private Drawable mShadow;
	private final Paint mFadePaint = new Paint();
	private final List<View> mIgnoredViews = new ArrayList<View>();
	private OnOpenListener mOpenListener;
	private OnOpenedListener mOpenedListener;
	private OnClosedListener mClosedListener;
	/** -1 the left menu shows, 1 the right one, 0 none; the state the content is moving to. */
	private int mShowing;
	/**
	 * The running slide or null; a new slide cancels it first, and onSizeChanged leaves the offset
	 * to it while it runs.
	 */
	private ValueAnimator mSlide;
	/**
	 * Decided on each down: whether this gesture is a tap that closes the open menu.
	 */
	private boolean mTapping;

	public SlidingMenu(Activity activity) {
		super(activity);
		mContent = new FrameLayout(activity);
		// Added first; menus are later inserted below it, so the content always draws over them.
		addView(mContent, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/** Moves the activity's content view into this menu and puts this menu in its place. */
	public void attachToActivity(Activity activity, int slideStyle) {
		// The activity's content frame: its first child, the view set by setContentView, moves
		// into mContent, and this menu takes its place.
		ViewGroup contentParent = (ViewGroup) activity.findViewById(android.R.id.content);
		View content = contentParent.getChildAt(0);
		if (content != null) {
			contentParent.removeView(content);
			mContent.addView(content);
		}
		contentParent.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setMenu(int layoutId) {
		if (mMenu != null) {
			removeView(mMenu);
		}
		// Passing this with attach false only gives it FrameLayout params; index 0 puts it beneath
		// everything.
		mMenu = LayoutInflater.from(getContext()).inflate(layoutId, this, false);
		mMenu.setVisibility(mShowing < 0 ? VISIBLE : INVISIBLE);
		addView(mMenu, 0, menuParams(true));
	}

	public View getMenu() {
		return mMenu;
	}

	public void setSecondaryMenu(View menu) {
		if (mSecondaryMenu != null) {
			removeView(mSecondaryMenu);
		}
		mSecondaryMenu = menu;
		if (menu.getParent() != null) {
			((ViewGroup) menu.getParent()).removeView(menu);
		}
		menu.setVisibility(mShowing > 0 ? VISIBLE : INVISIBLE);
		// Inserted just below mContent, so the content keeps covering it.
		addView(menu, indexOfChild(mContent), menuParams(false));
	}

	private LayoutParams menuParams(boolean left) {
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		if (left) {
			// e.g. width 1080 and offset 200 give an 880 px menu, the same distance targetX moves
			// the content.
			lp.rightMargin = mBehindOffset;
		} else {
			lp.leftMargin = mBehindOffset;
		}
		return lp;
	}

	/** LEFT: only the left menu can show; LEFT_RIGHT: the secondary menu too. */
	public void setMode(int mode) {
		mMode = mode;
		// The right menu can't show in LEFT mode, so an open one snaps shut without animation.
		if (mode == LEFT && mShowing == 1) {
			showContent(false);
		}
	}

	/** TOUCHMODE_NONE is the only mode: menus open by showMenu/showSecondaryMenu/toggle alone. */
	public void setTouchModeAbove(int mode) {
	}

	/** Width in pixels of the content that stays on screen while a menu shows. */
	public void setBehindOffset(int offset) {
		mBehindOffset = offset;
		// Only the menus' margins change here; the content's offset follows at the next slide or
		// resize.
		if (mMenu != null) {
			mMenu.setLayoutParams(menuParams(true));
		}
		if (mSecondaryMenu != null) {
			mSecondaryMenu.setLayoutParams(menuParams(false));
		}
	}

	/** How dark (0 to 1) a closed menu is drawn; it lightens as it opens. */
	public void setFadeDegree(float degree) {
		mFadeDegree = degree;
	}

	/** Drawn along the content's edge next to the left menu, as wide as the drawable is. */
	public void setShadowDrawable(int resId) {
		mShadow = getContext().getResources().getDrawable(resId);
		invalidate();
	}

	public void setOnOpenListener(OnOpenListener listener) {
		mOpenListener = listener;
	}

	public void setOnOpenedListener(OnOpenedListener listener) {
		mOpenedListener = listener;
	}

	public void setOnClosedListener(OnClosedListener listener) {
		mClosedListener = listener;
	}

	/** Touches starting on these views never close a menu. */
	public void addIgnoredView(View view) {
		if (!mIgnoredViews.contains(view)) {
			mIgnoredViews.add(view);
		}
	}

	public void clearIgnoredViews() {
		mIgnoredViews.clear();
	}

	public boolean isMenuShowing() {
		return mShowing != 0;
	}

	public void toggle() {
		// Any open menu closes; from closed, only the left menu opens.
		if (isMenuShowing()) {
			showContent(true);
		} else {
			showMenu();
		}
	}

	public void showMenu() {
		if (mMenu != null) {
			slideTo(-1, true);
		}
	}

	public void showSecondaryMenu() {
		if (mMode == LEFT_RIGHT && mSecondaryMenu != null) {
			slideTo(1, true);
		}
	}

	public void showContent(boolean animate) {
		slideTo(0, animate);
	}

	/** Content offset in pixels for a state: the menu's width, to the right for the left menu. */
	private float targetX(int showing) {
		// e.g. width 1080, offset 200: -1 gives 880, 1 gives -880 and 0 gives 0.
		return -showing * (getWidth() - mBehindOffset);
	}

	private void slideTo(int showing, boolean animate) {
		// Cancelling first stops the old listener from reporting an end, and the new slide starts
		// wherever the old one left the content.
		if (mSlide != null) {
			mSlide.cancel();
			mSlide = null;
		}
		int was = mShowing;
		// Set at once, so isMenuShowing and the tap test answer for the target state even
		// mid-slide.
		mShowing = showing;
		// Only opening changes visibility here: the target menu shows and the other is hidden so
		// it can't show through; closing hides menus in onSlideEnd, after they are covered.
		if (showing != 0) {
			if (mMenu != null) {
				mMenu.setVisibility(showing < 0 ? VISIBLE : INVISIBLE);
			}
			if (mSecondaryMenu != null) {
				mSecondaryMenu.setVisibility(showing > 0 ? VISIBLE : INVISIBLE);
			}
			// Fires once per new target before any movement; going from left to right straight
			// away counts as another open.
			if (was != showing && mOpenListener != null) {
				mOpenListener.onOpen();
			}
		}
		// Jumps without animation when asked, before the first layout, or when already there; a
		// changed target still reports its end.
		if (!animate || !isLaidOut() || mContent.getTranslationX() == targetX(showing)) {
			setContentOffset(targetX(showing));
			if (was != showing) {
				onSlideEnd();
			}
			return;
		}
		// Starts from the current offset, so reversing mid-slide carries on smoothly.
		mSlide = ValueAnimator.ofFloat(mContent.getTranslationX(), targetX(showing));
		mSlide.setDuration(SLIDE_MS);
		// A fresh listener per slide, so one cancelled slide's flag never touches the next.
		MenuSlideListener listener = new MenuSlideListener(this);
		mSlide.addUpdateListener(listener);
		mSlide.addListener(listener);
		mSlide.start();
	}

	final void setContentOffset(float x) {
		mContent.setTranslationX(x);
		invalidate();
	}

	final void onSlideEnd() {
		mSlide = null;
		if (mShowing != 0) {
			if (mOpenedListener != null) {
				mOpenedListener.onOpened();
			}
			return;
		}
		// Closed: the menus are hidden so that nothing shows through the content.
		if (mMenu != null) {
			mMenu.setVisibility(INVISIBLE);
		}
		if (mSecondaryMenu != null) {
			mSecondaryMenu.setVisibility(INVISIBLE);
		}
		if (mClosedListener != null) {
			mClosedListener.onClosed();
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (mSlide == null) {
			// Re-applies the target offset for the new width, e.g. on rotation; during a slide the
			// animator owns it.
			setContentOffset(targetX(mShowing));
		}
	}

	@Override
	protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
		boolean result = super.drawChild(canvas, child, drawingTime);
		float x = mContent.getTranslationX();
		int width = getWidth() - mBehindOffset;
		// Each visible menu is darkened right after it is drawn, so the fade lies over the menu
		// but under the content.
		if (child != mContent && child.getVisibility() == VISIBLE && mFadeDegree > 0 && width > 0) {
			// Fraction uncovered: e.g. x 440 of width 880 gives 0.5, so fade degree 0.6 gives
			// alpha (int) 76.5 = 76.
			float open = Math.min(1f, Math.abs(x) / width);
			mFadePaint.setColor(0xff000000);
			mFadePaint.setAlpha((int) (255 * mFadeDegree * (1f - open)));
			canvas.drawRect(child.getLeft(), child.getTop(), child.getRight(), child.getBottom(), mFadePaint);
		} else if (child == mContent && mShadow != null && x > 0) {
			// Reached only while the content is moved right, beside the left menu; the shadow's
			// right edge is x.
			int shadowWidth = mShadow.getIntrinsicWidth();
			mShadow.setBounds((int) x - shadowWidth, 0, (int) x, getHeight());
			mShadow.draw(canvas);
		}
		return result;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			// Decided once per gesture; later events reuse it, so a gesture that began elsewhere
			// is never claimed.
			mTapping = isMenuShowing() && isOnContent(ev) && !isOnIgnoredView(ev);
		}
		return mTapping;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!mTapping) {
			return false;
		}
		// The up closes wherever it lands; a cancel just drops the tap.
		if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
			mTapping = false;
			showContent(true);
		} else if (ev.getActionMasked() == MotionEvent.ACTION_CANCEL) {
			mTapping = false;
		}
		return true;
	}

	private boolean isOnContent(MotionEvent ev) {
		// Adds the translation, since getLeft does not move with translationX.
		float left = mContent.getLeft() + mContent.getTranslationX();
		return ev.getX() >= left && ev.getX() < left + mContent.getWidth();
	}

	private boolean isOnIgnoredView(MotionEvent ev) {
		Rect rect = new Rect();
		int[] location = new int[2];
		for (View view : mIgnoredViews) {
			// Hidden views are skipped; shown ones are tested in raw screen coordinates, matching
			// getRawX and getRawY.
			if (view.isShown()) {
				view.getLocationOnScreen(location);
				rect.set(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
				if (rect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
					return true;
				}
			}
		}
		return false;
	}
}
