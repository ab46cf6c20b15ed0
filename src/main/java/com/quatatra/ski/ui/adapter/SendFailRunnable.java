/*
 * Runs on the UI thread after a failed image send and hides the row's progress bar.
 */
package com.quatatra.ski.ui.adapter;

import android.view.View;

class SendFailRunnable implements Runnable {
	final ImageSendCallback callback;
	SendFailRunnable(ImageSendCallback callback) {
		this.callback = callback;
	}

	@Override
	public void run() {
		callback.holder.progressBar.setVisibility(View.GONE);
	}
}
