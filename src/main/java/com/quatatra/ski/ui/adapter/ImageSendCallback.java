package com.quatatra.ski.ui.adapter;

import com.easemob.EMCallBack;
import com.easemob.chat.EMMessage;

/**
 * Only success is acted on, by posting ImageSentRunnable to the UI thread. Errors and progress do
 * nothing.
 */
class ImageSendCallback implements EMCallBack {
	final ChatAdapter adapter;
	final EMMessage message;
	final ChatAdapter.ChatViewHolder holder;

	ImageSendCallback(ChatAdapter adapter, EMMessage message,
			 ChatAdapter.ChatViewHolder holder) {
		this.adapter = adapter;
		this.message = message;
		this.holder = holder;
	}

	@Override
	public void onSuccess() {
		adapter.activity.runOnUiThread(new ImageSentRunnable(ImageSendCallback.this));

	}

	@Override
	public void onError(int code, String error) {

	}

	@Override
	public void onProgress(int progress, String status) {

	}

}
