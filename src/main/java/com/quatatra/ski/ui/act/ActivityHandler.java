/*
 * Turns posted request results into screen updates: what 1 carries the response text, which is
 * checked, parsed into the activity model and shown as tabs; what 2 shows a failure toast.
 */
package com.quatatra.ski.ui.act;

import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.quatatra.ski.model.ActivityModel;

class ActivityHandler extends Handler {
	
	final ActivityAct activity;

	ActivityHandler(ActivityAct activity) {
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		// Closed first, for any message.
		activity.dismissProgress();
		
		switch (msg.what) {
		case 1:
			if (activity.checkResponse(msg.obj.toString())) {
				Gson gson = new Gson();
				activity.activityModel = gson.fromJson(msg.obj.toString(), ActivityModel.class);
				activity.initTabs();
			}
			break;
		case 2:
			activity.showToast("获取失败哦");
			break;
		}
	}
	
}
