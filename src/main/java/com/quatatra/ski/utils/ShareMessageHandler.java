/*
 * Turns the share result codes that the share tasks and listeners send into a toast through the
 * helper.
 */
package com.quatatra.ski.utils;

import android.os.Handler;
import android.os.Message;

import com.quatatra.ski.R;

/**
 * Codes 1, 2 and 3 mean failure, cancel and success of a share.
 */
class ShareMessageHandler extends Handler {

	final ShareHelper helper;

	ShareMessageHandler(ShareHelper helper) {
		this.helper = helper;
	}

	@Override
	public void handleMessage(Message msg) {
		// Any other code is ignored and shows nothing.
		switch (msg.what) {
		case 1:
			helper.showToast(R.string.share_failure);
			break;
		case 2:
			helper.showToast(R.string.share_cancel);
			break;
		case 3:
			helper.showToast(R.string.share_success);
			break;
		}
	}

}
