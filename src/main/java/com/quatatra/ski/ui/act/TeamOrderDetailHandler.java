/*
 * Shows the team order detail on the main thread. Code 1 text that passes checkResponse goes to
 * showDetail, while a rejected response and a code 2 network error both end in the same failure
 * toast.
 */
package com.quatatra.ski.ui.act;

import android.os.Handler;
import android.os.Message;

class TeamOrderDetailHandler extends Handler {

	final TeamOrderDetailAct activity;

	TeamOrderDetailHandler(TeamOrderDetailAct act) {
		this.activity = act;
	}

	@Override
	public void handleMessage(Message msg) {
		activity.dismissProgress();
		switch (msg.what) {
		case 1:
			String data = msg.obj.toString();
			if (activity.checkResponse(data)) {
				activity.showDetail(data);
			} else {
				activity.showToast("获取订单详情失败！");
			}
			break;
		case 2:
			activity.showToast("获取订单详情失败！");
			break;
		default:
			break;
		}
	}

}
