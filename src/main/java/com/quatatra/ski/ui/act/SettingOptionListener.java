/*
 * Maps a chosen option index to an image source: 0 takes a photo, 1 picks an image, and any other
 * index does nothing.
 */
package com.quatatra.ski.ui.act;

import com.quatatra.ski.listener.IndexListener;

class SettingOptionListener implements IndexListener {

	final SettingAct activity;

	SettingOptionListener(SettingAct activity) {
		this.activity = activity;
	}

	@Override
	public void onIndex(int index) {
		switch (index) {
		case 0:
			activity.takePhoto();
			break;
		case 1:
			activity.pickImage();
			break;
		default:
			break;
		}
	}
}
