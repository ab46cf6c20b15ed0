/*
 * Carries the adapter, the message and the view holder from the start of the download to
 * ImageDownloadedRunnable, which needs all three.
 */
package com.quatatra.ski.ui.adapter;

import com.easemob.EMCallBack;
import com.easemob.chat.EMMessage;

/**
 * Download callback of a received image. Only success is acted on, by posting
 * ImageDownloadedRunnable to the UI thread. Errors and progress do nothing.
 */
class ImageDownloadCallback implements EMCallBack {
	final ChatAdapter adapter;
	final EMMessage message;
	final ChatAdapter.ChatViewHolder holder;

	ImageDownloadCallback(ChatAdapter adapter, EMMessage message,
			 ChatAdapter.ChatViewHolder holder) {
		this.adapter = adapter;
		this.message = message;
		this.holder = holder;
	}

	@Override
	public void onSuccess() {
		// View changes must happen on the UI thread, so the work is posted through the adapter's
		// activity.
		adapter.activity.runOnUiThread(new ImageDownloadedRunnable(ImageDownloadCallback.this));

	}

	@Override
	public void onError(int code, String error) {

	}

	@Override
	public void onProgress(int progress, String status) {

	}

}
