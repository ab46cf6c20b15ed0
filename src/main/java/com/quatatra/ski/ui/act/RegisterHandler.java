/*
 * Turns registration network results into screen changes on RegisterAct. A code request that
 * answers with result 1 disables the code button and starts the countdown a second later. A
 * register response is stored as the account and used to log into chat. Each branch dismisses the
 * progress dialog.
 */
package com.quatatra.ski.ui.act;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.quatatra.ski.utils.UserPrefs;

import org.json.JSONObject;

/**
 * Handles registerHandler messages: 1 and 2 come from RegisterCodeCallback, 3 and 4 from
 * RegisterCallback.
 */
class RegisterHandler extends Handler {

	final RegisterAct activity;

	RegisterHandler(RegisterAct activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			activity.dismissProgress();
			String responseString = msg.obj.toString();
			if (activity.checkResponse(responseString)) {
				try {
					JSONObject json = new JSONObject(responseString);
					// A parsed response whose result is not 1 shows nothing, so the button stays
					// clickable.
					if (json.optInt("result") == 1) {
						activity.showToast("发送请求成功");
						activity.codeGetText.setClickable(false);
						activity.countdownHandler.sendEmptyMessageDelayed(0,
								1000L);
					}
				} catch (Exception e) {
					activity.showToast("发送请求失败");
				}
			}
			break;
		case 2:
			activity.dismissProgress();
			activity.showToast("发送请求失败");
			break;
		case 3:
			// The whole response string is stored as the account; the chat login then opens the
			// guide screen.
			activity.dismissProgress();
			String accountString = msg.obj.toString();
			if (activity.checkResponse(accountString)) {
				UserPrefs.putString(activity, "quatatra_account",
						accountString);
				// loginChat receives what UserPrefs.getAccount returns after the write above.
				activity.loginChat(UserPrefs.getAccount(activity));
			}
			break;
		case 4:
			activity.dismissProgress();
			activity.showToast("注册失败!");
			break;
		default:
			break;
		}
	}

}
