/*
 * Runs on the UI thread after a received image has downloaded, using the message, holder and
 * adapter carried by the callback.
 */
package com.quatatra.ski.ui.adapter;

import android.view.View;

import com.easemob.chat.EMMessage;

 /**
  * The bar is hidden only for image messages. The whole list is redrawn either way.
  */
 class ImageDownloadedRunnable implements Runnable {
	final ImageDownloadCallback callback;
	ImageDownloadedRunnable(ImageDownloadCallback callback) {
		this.callback = callback;
	}

	@Override
	public void run() {
		if (callback.message.getType() == EMMessage.Type.IMAGE) {
			callback.holder.progressBar.setVisibility(View.GONE);
		}
		// notifyDataSetChanged makes the list rebind its rows, so the downloaded picture gets
		// drawn.
		callback.adapter.notifyDataSetChanged();
	}
}
