package com.quatatra.ski.ui.act;

/**
 * Tells of the registration and finishes the register screen once it is posted to the UI thread.
 */
class RegisterFinishRunnable implements Runnable {

	final RegisterEmCallback callback;
	
	RegisterFinishRunnable(RegisterEmCallback callback) {
		this.callback = callback;
	}
	
	@Override
	public void run() {
		callback.activity.dismissProgress();
		callback.activity.showToast("注册成功!");
		callback.activity.finish();
	}

}
