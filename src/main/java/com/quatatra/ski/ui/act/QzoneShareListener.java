/*
 * Reports a Qzone share result back to the sharing activity by posting an empty message to its
 * shareResultHandler. The outcome is then handled on that handler's thread rather than inside the
 * SDK callback.
 */
package com.quatatra.ski.ui.act;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

/**
 * Maps Qzone outcomes to shareResultHandler codes: 1 for error, 2 for cancel, 3 for complete.
 */
class QzoneShareListener implements IUiListener {

	final QzoneShareTask task;

	QzoneShareListener(QzoneShareTask task) {
		this.task = task;
	}

	@Override
	public void onError(UiError error) {
		task.activity.shareResultHandler.sendEmptyMessage(1);
	}

	@Override
	public void onComplete(Object response) {
		task.activity.shareResultHandler.sendEmptyMessage(3);
	}

	@Override
	public void onCancel() {
		task.activity.shareResultHandler.sendEmptyMessage(2);
	}

}
