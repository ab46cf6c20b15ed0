/*
 * Turns share outcome codes into toasts on ShareBaseAct, running on the thread of the handler's
 * looper.
 */
package com.quatatra.ski.ui.act;

import android.os.Handler;
import android.os.Message;

import com.quatatra.ski.R;

/**
 * Codes 1, 2 and 3 mean failure, cancel and success. This handler dismisses no loading indicator.
 */
class ShareBaseResultHandler extends Handler {

	final ShareBaseAct activity;

	ShareBaseResultHandler(ShareBaseAct activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			activity.showToast(R.string.share_failure);
			break;
		case 2:
			activity.showToast(R.string.share_cancel);
			break;
		case 3:
			activity.showToast(R.string.share_success);
			break;
		}
	}

}
