/*
 * Runs on the UI thread once the download succeeds and shows the saved image. The file is decoded
 * scaled to the screen's pixel size, shown, stored in the shared image cache under its path, and
 * imageLoaded is set. If decoding gives null, the fallback resource is shown instead.
 */
package com.quatatra.ski.ui.act;

import android.util.DisplayMetrics;

import com.easemob.im.utils.ImageCache;
import com.easemob.util.ImageUtils;

class BigImageShowRunnable implements Runnable {

	final BigImageDownloadCallback callback;

	BigImageShowRunnable(BigImageDownloadCallback callback) {
		super();
		this.callback = callback;
	}

	@Override
	public void run() {
		DisplayMetrics metrics = new DisplayMetrics();
		this.callback.activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int width = metrics.widthPixels;
		int height = metrics.heightPixels;
		this.callback.activity.bitmap = ImageUtils.decodeScaleImage(this.callback.activity.imagePath, width, height);
		if(this.callback.activity.bitmap == null) {
			this.callback.activity.imageView.setImageResource(this.callback.activity.defaultImageRes);
		} else {
			this.callback.activity.imageView.setImageBitmap(this.callback.activity.bitmap);
			ImageCache.getInstance().put(this.callback.activity.imagePath, this.callback.activity.bitmap);
			this.callback.activity.imageLoaded = true;
		}

		// The dialog is closed whether or not decoding worked.
		if(this.callback.activity.progressDialog != null) {
			this.callback.activity.progressDialog.dismiss();
		}

	}

}
