/*
 * Runs on the UI thread when the chat login fails after a successful registration; it reaches the
 * screen through RegisterEmCallback.activity.
 */
package com.quatatra.ski.ui.act;

/**
 * Tells on the UI thread that the account is registered but the chat login failed.
 */
class RegisterEmFailedRunnable implements Runnable {

	final RegisterEmCallback callback;

	RegisterEmFailedRunnable(RegisterEmCallback callback) {
		this.callback = callback;
	}

	@Override
	public void run() {
		callback.activity.showToast("注册成功,登录聊天失败,请从登录界面登录!");
		// Progress is hidden after the toast is shown.
		callback.activity.dismissProgress();
	}

}
