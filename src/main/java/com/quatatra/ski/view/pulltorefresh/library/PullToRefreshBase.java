/*
 * Stacks a header spinner, the list and a footer spinner vertically and turns drags at the list's
 * ends into refresh requests. onInterceptTouchEvent watches each gesture from its down and claims
 * it once the finger passes the touch slop at the top or the end; onTouchEvent then moves the list
 * by half the drag and, on release, may call startRefresh. mRefreshing blocks new pulls until
 * onRefreshComplete.
 */
package com.quatatra.ski.view.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ProgressBar;

/**
 * Holds a scrolling list. Pulling it down while it shows its top asks the listener to reload,
 * pulling it up while it shows its end asks for more; a spinner shows until onRefreshComplete.
 */
public abstract class PullToRefreshBase<T extends AbsListView> extends LinearLayout {

	public enum Mode {
		/** No pull gestures. */
		DISABLED,
		/** Pull down at the top and pull up at the end. */
		BOTH
	}

	public interface OnRefreshListener2<V extends AbsListView> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	/** How far (in dp) the finger must pull before a release counts. */
	private static final int PULL_DISTANCE_DP = 60;

	private final T mRefreshableView;
	private final ProgressBar mHeaderLoading;
	private final ProgressBar mFooterLoading;
	private Mode mMode = Mode.BOTH;
	private OnRefreshListener2<T> mListener;
	private boolean mRefreshing;
	/**
	 * Y of the last down seen by onInterceptTouchEvent; both handlers measure the drag from it.
	 */
	private float mDownY;
	/** 1 while pulling down, -1 while pulling up, 0 otherwise. */
	private int mPulling;
	private final int mTouchSlop;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setPadding(0, 0, 0, 0);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mHeaderLoading = new ProgressBar(context);
		mHeaderLoading.setVisibility(View.GONE);
		mFooterLoading = new ProgressBar(context);
		mFooterLoading.setVisibility(View.GONE);
		// Called from this constructor, before a subclass's own fields are initialised, so it
		// should work from its arguments alone.
		mRefreshableView = createRefreshableView(context, attrs, mHeaderLoading);
		// The list is built from this view's attrs and so would share its id; clearing it leaves
		// the id to this layout.
		mRefreshableView.setId(View.NO_ID);
		// A subclass that put the spinner inside its list gave it a parent; only a free spinner
		// goes above the list.
		if (mHeaderLoading.getParent() == null) {
			addView(mHeaderLoading, centered());
		}
		// Zero height with weight 1 gives the list all the height the spinners leave.
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
		addView(mFooterLoading, centered());
	}

	private static LayoutParams centered() {
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.CENTER_HORIZONTAL;
		return lp;
	}

	/**
	 * Builds the list this view holds. A list that places the pull-down spinner itself (as its
	 * header) adds headerLoading to itself; otherwise the spinner sits above the list.
	 */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs, View headerLoading);

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public void setMode(Mode mode) {
		mMode = mode;
	}

	public void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mListener = listener;
	}

	public void setAdapter(ListAdapter adapter) {
		mRefreshableView.setAdapter(adapter);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		mRefreshableView.setOnItemClickListener(listener);
	}

	/** Hides the spinner; a new pull can start. */
	public void onRefreshComplete() {
		mRefreshing = false;
		mHeaderLoading.setVisibility(View.GONE);
		mFooterLoading.setVisibility(View.GONE);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (mMode == Mode.DISABLED || mRefreshing) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getY();
			mPulling = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getY() - mDownY;
			// e.g. slop 16 px: 20 px below the down point at the top claims a pull down; 20 px
			// above it, where the list can't scroll further, claims a pull up.
			if (dy > mTouchSlop && isAtTop()) {
				mPulling = 1;
			} else if (dy < -mTouchSlop && !mRefreshableView.canScrollVertically(1)) {
				mPulling = -1;
			}
			break;
		}
		// Once this returns true the list gets a cancel and the rest of the gesture comes to
		// onTouchEvent.
		return mPulling != 0;
	}

	private boolean isAtTop() {
		View first = mRefreshableView.getChildAt(0);
		// Position 1 counts as the top too: a list's spinner header above it is empty while hidden.
		return first == null || (mRefreshableView.getFirstVisiblePosition() <= 1 && first.getTop() >= mRefreshableView.getPaddingTop());
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Only gestures claimed while intercepting are handled here.
		if (mPulling == 0) {
			return false;
		}
		float dy = ev.getY() - mDownY;
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			// The list follows the finger at half speed.
			mRefreshableView.setTranslationY(mPulling > 0 ? Math.max(0, dy / 2) : Math.min(0, dy / 2));
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mRefreshableView.setTranslationY(0);
			// e.g. at density 2 this is 120 px of list movement, a 240 px drag since the list
			// follows at half speed.
			float needed = PULL_DISTANCE_DP * getResources().getDisplayMetrics().density;
			if (ev.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(dy) / 2 >= needed) {
				startRefresh(mPulling > 0);
			}
			mPulling = 0;
			break;
		}
		return true;
	}

	private void startRefresh(boolean down) {
		// Set before the listener runs, so a listener that calls onRefreshComplete at once leaves
		// the view idle again.
		mRefreshing = true;
		(down ? mHeaderLoading : mFooterLoading).setVisibility(View.VISIBLE);
		if (mListener != null) {
			if (down) {
				mListener.onPullDownToRefresh(this);
			} else {
				mListener.onPullUpToRefresh(this);
			}
		}
	}
}
