/*
 * Runs one Qzone share with the helper's qzoneShare and activity. The task registers itself as the
 * listener, so the SDK's error, cancel and complete callbacks arrive back in this same object.
 */
package com.quatatra.ski.utils;

import android.os.Bundle;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

/**
 * Shares the bundle to Qzone and passes the outcome to the helper's handler: 1 for error, 2 for
 * cancel, 3 for complete.
 */
class QzoneShareTask implements Runnable, IUiListener {

	final ShareHelper helper;
	final Bundle bundle;

	QzoneShareTask(ShareHelper helper, Bundle bundle) {
		this.helper = helper;
		this.bundle = bundle;
	}

	@Override
	public void run() {
		// The bundle is handed over unchanged, and this task is the callback target.
		helper.qzoneShare.shareToQzone(helper.activity, bundle, this);
	}

	@Override
	public void onError(UiError error) {
		helper.handler.sendEmptyMessage(1);
	}

	@Override
	public void onCancel() {
		helper.handler.sendEmptyMessage(2);
	}

	@Override
	public void onComplete(Object response) {
		helper.handler.sendEmptyMessage(3);
	}

}
