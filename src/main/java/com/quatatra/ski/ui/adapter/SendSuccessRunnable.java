/*
 * Runs on the UI thread after an image message is sent and hides the row's progress bar.
 */
package com.quatatra.ski.ui.adapter;

import android.view.View;

class SendSuccessRunnable implements Runnable {
	final ImageSendCallback callback;
	SendSuccessRunnable(ImageSendCallback callback) {
		this.callback = callback;
	}

	@Override
	public void run() {
		callback.holder.progressBar.setVisibility(View.GONE);
	}
}
