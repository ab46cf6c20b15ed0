package com.quatatra.ski.ui.act;

/**
 * Finishes the register screen once it is posted to the UI thread.
 */
class RegisterFinishRunnable implements Runnable {

	final RegisterEmCallback callback;
	
	RegisterFinishRunnable(RegisterEmCallback callback) {
		this.callback = callback;
	}
	
	@Override
	public void run() {
		callback.activity.finish();
	}

}
