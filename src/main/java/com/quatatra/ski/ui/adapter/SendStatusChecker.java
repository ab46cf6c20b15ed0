/*
 * Checks a sending message's status on the UI thread. Each run shows the progress bar and text,
 * and once the status is SUCCESS or FAIL it hides the progress bar and cancels the shared timer,
 * which ends the polling.
 */
package com.quatatra.ski.ui.adapter;

import android.view.View;

import com.easemob.chat.EMMessage;

class SendStatusChecker implements Runnable {
	final SendStatusTimerTask task;
	SendStatusChecker(SendStatusTimerTask task) {
		this.task = task;
	}

	@Override
	public void run() {
		task.holder.progressBar.setVisibility(View.VISIBLE);
		task.holder.textView.setVisibility(View.VISIBLE);
		if (task.message.status == EMMessage.Status.SUCCESS) {
			task.holder.progressBar.setVisibility(View.GONE);
			task.timer.cancel();
		} else if (task.message.status == EMMessage.Status.FAIL) {
			task.holder.progressBar.setVisibility(View.GONE);
			task.timer.cancel();
		}
	}
}
