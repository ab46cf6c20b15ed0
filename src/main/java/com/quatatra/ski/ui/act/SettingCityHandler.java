/*
 * Handles the city save response for SettingCityAct. A response containing "result":1 shows
 * success, returns the selected city in the "city" extra and finishes the screen. Other responses
 * and network errors show failure, and the dialog is dismissed first each time.
 */
package com.quatatra.ski.ui.act;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.quatatra.ski.R;

class SettingCityHandler extends Handler {

	final SettingCityAct activity;

	SettingCityHandler(SettingCityAct activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		activity.dismissProgress();
		switch (msg.what) {
		case 1:
			String responseString = msg.obj.toString();
			if (activity.checkResponse(responseString)) {
				// Success is a plain substring test, so "result": 1 written with a space counts as
				// failure.
				if (responseString.contains("\"result\":1")) {
					activity.showToast(R.string.success);
					Intent data = new Intent();
					data.putExtra("city", activity.selectedCity);
					// The result is RESULT_CANCELED, so the caller must read the "city" extra
					// without checking for RESULT_OK.
					activity.setResult(Activity.RESULT_CANCELED, data);
					activity.finish();
				} else {
					activity.showToast(R.string.failure);
				}
			}
			break;
		case 2:
			activity.showToast(R.string.failure);
			break;
		default:
			break;
		}
	}
}
