/*
 * Reads the view's listener only when it fires, so whichever listener is set at that moment gets
 * the stop, and none if it is null.
 */
package com.quatatra.ski.view;

/**
 * Posted by ObservableScrollView on every scroll change, and removed on the next one: it runs only
 * when the position has rested, and reports the stop.
 */
class ScrollStopRunnable implements Runnable {
	final ObservableScrollView mView;

	ScrollStopRunnable(ObservableScrollView view) {
		mView = view;
	}

	@Override
	public void run() {
		if (mView.mStateListener != null) {
			mView.mStateListener.onScrollStop();
		}
	}
}
