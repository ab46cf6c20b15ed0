/*
 * Finishes the full-size image activity on any tap on the photo. The tap coordinates are ignored.
 */
package com.quatatra.ski.ui.act;

import android.view.View;

class BigImageTapListener implements uk.co.senab.photoview.PhotoViewAttacher.OnPhotoTapListener {

	final BigImageAct activity;

	BigImageTapListener(BigImageAct activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onPhotoTap(View view, float x, float y) {
		this.activity.finish();
	}

}
