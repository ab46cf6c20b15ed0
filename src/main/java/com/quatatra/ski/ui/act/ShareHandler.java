/*
 * Handles the share post result for ShareAct. A successful response shows a toast, deletes the
 * cached images and closes the screen. Code 2 or a response without success shows a failure toast.
 */
package com.quatatra.ski.ui.act;

import android.os.Handler;
import android.os.Message;

import com.quatatra.ski.R;

class ShareHandler extends Handler {

	final ShareAct activity;

	ShareHandler(ShareAct activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		activity.dismissProgress();
		switch (msg.what) {
		case 1:
			String result = msg.obj.toString();
			if (activity.checkResponse(result)) {
				// This is a plain substring test, so the response must contain "result":1 with no
				// space after the colon.
				if (result.contains("\"result\":1")) {
					activity.showToast(R.string.share_success);
					activity.deleteCachedImages();
					activity.finish();
				} else {
					activity.showToast(R.string.share_failure);
				}
			}
			break;
		case 2:
			activity.showToast(R.string.share_failure);
			break;
		}
	}

}
