/*
 * Receives the full-size image download callbacks and passes each one to the UI thread through
 * runOnUiThread, with a separate Runnable for success, failure and progress. On error the file at
 * imagePath is deleted first, so no partial image is left at that path.
 */
package com.quatatra.ski.ui.act;

import com.easemob.cloud.CloudOperationCallback;

import java.io.File;

class BigImageDownloadCallback implements CloudOperationCallback {

	final BigImageAct activity;

	BigImageDownloadCallback(BigImageAct activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onSuccess(String result) {
		Runnable showRunnable = new BigImageShowRunnable(this);
		this.activity.runOnUiThread(showRunnable);
	}

	@Override
	public void onError(String error) {
		File imageFile = new File(this.activity.imagePath);
		if(imageFile.exists()) {
			imageFile.delete();
		}

		Runnable failedRunnable = new BigImageDownloadFailedRunnable(this);
		this.activity.runOnUiThread(failedRunnable);
	}

	@Override
	public void onProgress(int progress) {
		Runnable progressRunnable = new BigImageProgressRunnable(this, progress);
		this.activity.runOnUiThread(progressRunnable);
	}

}
