package com.quatatra.ski.ui.act;

import android.os.Bundle;

/**
 * Results return through shareResultHandler via QzoneShareListener, not through this task.
 */
class QzoneShareTask implements Runnable {

	final ShareBaseAct activity;
	final Bundle bundle;

	QzoneShareTask(ShareBaseAct activity, Bundle bundle) {
		this.activity = activity;
		this.bundle = bundle;
	}

	@Override
	public void run() {
		activity.qzoneShare.shareToQzone(activity, bundle,
				new QzoneShareListener(this));
	}

}
