/*
 * Applies an avatar upload response to SettingAct. On "result":1 it stores the returned headImg on
 * the account and displays it. A second later the view is set to the local bitmap, and the
 * temporary photo file is deleted.
 */
package com.quatatra.ski.ui.act;

import android.os.Handler;
import android.os.Message;

import com.quatatra.ski.R;
import com.quatatra.ski.utils.ImageDisplayer;

import org.json.JSONObject;

class SettingHeadHandler extends Handler {
	
	final SettingAct activity;

	SettingHeadHandler(SettingAct activity) {
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		activity.dismissProgress();
		switch (msg.what) {
		case 1:
			String responseString = msg.obj.toString();
			if (activity.checkResponse(responseString)) {
				if (responseString.contains("\"result\":1")) {
					try {
						JSONObject obj = new JSONObject(responseString);
						String headImg = obj.optString("headImg");
						activity.account.setHeadImg(headImg);
					} catch (Exception e) {
						// A parse failure is only printed, and the account keeps its previous
						// image.
						e.printStackTrace();
					}
					ImageDisplayer.getInstance().display(activity.avatarView, activity.account.getHeadImg(), R.drawable.small_defualt);
					// After one second SettingHeadRunnable replaces the loaded image with
					// avatarBitmap on the same view.
					postDelayed(new SettingHeadRunnable(this), 1000L);
					activity.showToast("头像保存成功！");
					if (activity.tempPhotoFile != null) {
						activity.tempPhotoFile.delete();
					}
				} else {
					activity.showToast("头像保存失败！");
				}
			}
			break;
		case 2:
			activity.showToast("头像保存失败！");
			break;
		default:
			break;
		}
	}
}
