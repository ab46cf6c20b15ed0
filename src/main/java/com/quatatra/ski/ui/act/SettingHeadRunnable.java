/*
 * When run, sets the settings avatar view to the activity's avatarBitmap; SettingHeadHandler posts
 * it.
 */
package com.quatatra.ski.ui.act;

class SettingHeadRunnable implements Runnable {

	final SettingHeadHandler handler;

	SettingHeadRunnable(SettingHeadHandler handler) {
		this.handler = handler;
	}

	@Override
	public void run() {
		handler.activity.avatarView
				.setImageBitmap(handler.activity.avatarBitmap);
	}
}
