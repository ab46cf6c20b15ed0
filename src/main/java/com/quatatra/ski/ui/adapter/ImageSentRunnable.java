package com.quatatra.ski.ui.adapter;

import android.view.View;

import com.easemob.chat.EMMessage;

 /**
  * The bar is hidden only for image messages. The whole list is redrawn either way.
  */
 class ImageSentRunnable implements Runnable {
	final ImageSendCallback task;
	ImageSentRunnable(ImageSendCallback task) {
		this.task = task;
	}

	@Override
	public void run() {
		if (task.message.getType() == EMMessage.Type.IMAGE) {
			task.holder.progressBar.setVisibility(View.GONE);
		}
		task.adapter.notifyDataSetChanged();
	}
}
