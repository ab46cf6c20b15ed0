/*
 * Handles the nickname update result on the handler's thread. Code 1 carries the server response
 * and code 2 a request failure. On a successful response, the edited nickname goes back to the
 * caller as the "nickname" extra and the screen closes.
 */
package com.quatatra.ski.ui.act;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.quatatra.ski.R;

class SettingNicknameHandler extends Handler {

	final SettingNicknameAct activity;

	SettingNicknameHandler(SettingNicknameAct activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// The progress dialog is dismissed before the switch, so unknown codes also clear it.
		activity.dismissProgress();
		switch (msg.what) {
		case 1:
			String result = msg.obj.toString();
			if (activity.checkResponse(result)) {
				if (result.contains("\"result\":1")) {
					activity.showToast(R.string.success);
					Intent intent = new Intent();
					intent.putExtra("nickname", activity.nicknameEdit.getText()
							.toString());
					activity.setResult(Activity.RESULT_CANCELED, intent);
					activity.finish();
				} else {
					activity.showToast(R.string.failure);
				}
			}
			break;
		case 2:
			activity.showToast(R.string.failure);
			break;
		}
	}

}
