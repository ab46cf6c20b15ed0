/*
 * Runs on the UI thread after a failed download. It closes the progress dialog and shows the
 * activity's fallback image resource.
 */
package com.quatatra.ski.ui.act;

class BigImageDownloadFailedRunnable implements Runnable {

	final BigImageDownloadCallback callback;

	BigImageDownloadFailedRunnable(BigImageDownloadCallback callback) {
		super();
		this.callback = callback;
	}

	@Override
	public void run() {
		this.callback.activity.progressDialog.dismiss();
		this.callback.activity.imageView.setImageResource(this.callback.activity.defaultImageRes);
	}

}
