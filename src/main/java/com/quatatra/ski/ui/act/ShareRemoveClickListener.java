/*
 * Removes one image, found by the key this listener was built with, from the share activity's
 * imagePaths and redraws the image list.
 */
package com.quatatra.ski.ui.act;

import android.view.View;

class ShareRemoveClickListener implements View.OnClickListener {

	final ShareAct activity;
	final String key;

	ShareRemoveClickListener(ShareAct activity, String key) {
		this.activity = activity;
		this.key = key;
	}

	@Override
	public void onClick(View v) {
		activity.imagePaths.remove(key);
		activity.refreshImages();
	}

}
