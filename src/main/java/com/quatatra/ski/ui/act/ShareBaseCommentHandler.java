/*
 * Applies comment results to ShareBaseAct: list loads arrive as codes 1 and 2, and comment sends
 * as codes 3 and 4. Progress is dismissed first for every message.
 */
package com.quatatra.ski.ui.act;

import android.os.Handler;
import android.os.Message;

import com.quatatra.ski.R;

class ShareBaseCommentHandler extends Handler {

	final ShareBaseAct activity;

	ShareBaseCommentHandler(ShareBaseAct activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		activity.dismissProgress();
		switch (msg.what) {
		case 1:
			activity.parseCommentList(msg.obj.toString());
			break;
		case 2:
			activity.showToast(R.string.refresh_list_failure);
			break;
		case 3:
			activity.onCommentSent(msg.obj.toString());
			break;
		case 4:
			activity.showToast(R.string.send_comment_failure);
			break;
		}
	}

}
