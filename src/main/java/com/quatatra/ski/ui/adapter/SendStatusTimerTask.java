/*
 * Polls a message's send status: run executes on the Timer's thread, so it only posts a
 * SendStatusChecker to the activity's UI thread, which reads this task's fields and cancels the
 * timer when done.
 */
package com.quatatra.ski.ui.adapter;

import com.easemob.chat.EMMessage;

import java.util.Timer;
import java.util.TimerTask;

 class SendStatusTimerTask extends TimerTask {
	final ChatAdapter adapter;
	final ChatAdapter.ChatViewHolder holder;
	final EMMessage message;
	final Timer timer;
	SendStatusTimerTask(ChatAdapter adapter,
			ChatAdapter.ChatViewHolder holder, EMMessage message,Timer timer) {
		this.adapter = adapter;
		this.holder = holder;
		this.message = message;
		this.timer = timer;
	}

	@Override
	public void run() {
		adapter.activity.runOnUiThread(new SendStatusChecker(SendStatusTimerTask.this));
	}
}
