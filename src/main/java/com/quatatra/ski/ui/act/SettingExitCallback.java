package com.quatatra.ski.ui.act;

import android.content.Intent;
import android.util.Log;

import com.easemob.EMCallBack;
import com.quatatra.ski.utils.UserPrefs;

/**
 * On chat logout, finishes settings, clears the saved account, sends the main broadcast, and
 * reopens login with exit set to true.
 */
class SettingExitCallback implements EMCallBack {

	final SettingAct activity;
	
	SettingExitCallback(SettingAct activity) {
		this.activity = activity;
	}
	
	@Override
	public void onSuccess() {
		// Finished first: SettingAct.finish() writes its account back, which the next line clears.
		activity.finish();
		UserPrefs.putString(activity, "quatatra_account", "");
		Intent myIntent = new Intent("com.quatatra.ski.ui.act.main");
		activity.sendBroadcast(myIntent);
		Intent intent = new Intent(activity, LoginAct.class);
		intent.putExtra("exit", true);
		activity.startActivity(intent);
	}
	
	@Override
	public void onProgress(int progress, String status) {
	}
	
	@Override
	public void onError(int code, String message) {
		// On error the account stays saved and this screen stays open.
		Log.e("hsm", "exit error  code:"+ code + "  message :" + message);
	}
}
