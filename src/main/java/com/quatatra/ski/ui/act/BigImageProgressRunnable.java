/*
 * Replaces the progress dialog text with the current download percentage. BigImageDownloadCallback
 * creates one per progress event and runs it on the UI thread.
 */
package com.quatatra.ski.ui.act;

class BigImageProgressRunnable implements Runnable {

	final BigImageDownloadCallback callback;
	final int progress;

	BigImageProgressRunnable(BigImageDownloadCallback callback, int progress) {
		super();
		this.callback = callback;
		this.progress = progress;
	}

	@Override
	public void run() {
		this.callback.activity.progressDialog.setMessage("下载图片: " + this.progress + "%");
	}

}
