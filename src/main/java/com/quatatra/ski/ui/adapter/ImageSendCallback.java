package com.quatatra.ski.ui.adapter;

import com.easemob.EMCallBack;

 /**
  * Send callback of an image message. Every callback posts its work through the activity to the
  * UI thread, so the holder's views are only changed there.
  */
 class ImageSendCallback implements EMCallBack {

	final ChatAdapter adapter;
	final ChatAdapter.ChatViewHolder holder;
	ImageSendCallback(ChatAdapter adapter, ChatAdapter.ChatViewHolder holder) {
		this.adapter = adapter;
		this.holder = holder;
	}
	@Override
	public void onSuccess() {
		adapter.activity.runOnUiThread(new SendSuccessRunnable(ImageSendCallback.this));
	}
	@Override
	public void onError(int code, String error) {
		adapter.activity.runOnUiThread(new SendFailRunnable(ImageSendCallback.this));
	}
	@Override
	public void onProgress(int code, String message) {
		adapter.activity.runOnUiThread(new SendProgressRunnable(ImageSendCallback.this));
	}
}
