/*
 * Posted for each progress report of an image send; its run does nothing.
 */
package com.quatatra.ski.ui.adapter;

 class SendProgressRunnable implements Runnable {
	final ImageSendCallback callback;
	SendProgressRunnable(ImageSendCallback callback) {
		this.callback = callback;
	}

	@Override
	public void run() {
	}
}
