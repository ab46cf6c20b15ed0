/*
 * Receives team detail results on the main thread. Code 1 holds the response text, which, once
 * checkResponse accepts it, is parsed by Gson into the activity's team and bound to the views.
 * Code 2 shows a failure toast.
 */
package com.quatatra.ski.ui.act;

import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.quatatra.ski.model.TeamModel;

class TeamDetailHandler extends Handler {

	final TeamDetailAct activity;

	TeamDetailHandler(TeamDetailAct act) {
		this.activity = act;
	}

	@Override
	public void handleMessage(Message msg) {
		activity.dismissProgress();
		switch (msg.what) {
		case 1:
			String data = msg.obj.toString();
			if (activity.checkResponse(data)) {
				Gson gson = new Gson();
				activity.team = gson
						.fromJson(data, TeamModel.class);
				activity.bindTeam();
			}
			break;
		case 2:
			activity.showToast("获取详情失败");
			break;

		default:
			break;
		}
	}

}
