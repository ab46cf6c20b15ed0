/*
 * Formats the text of EaseMob chat notifications. One string is a summary filled from a string
 * resource with the sender and message counts. The other is a per-message ticker made of the
 * sender name, a colon and the message content.
 */
package com.quatatra.ski.ui.act;

import com.easemob.chat.EMMessage;
import com.easemob.chat.OnMessageNotifyListener;
import com.easemob.chat.TextMessageBody;
import com.quatatra.ski.R;

class ImNotifyListener implements OnMessageNotifyListener {

	final SkiApplication application;

	ImNotifyListener(SkiApplication application) {
		this.application = application;
	}

	@Override
	public String onLatestMessageNotify(EMMessage message,
			int fromUsersNum, int messageNum) {
		return SkiApplication.appContext.getString(
				R.string.notification_content, fromUsersNum, messageNum);
	}

	@Override
	public int onSetSmallIcon(EMMessage message) {
		return 0;
	}

	@Override
	public String onNewMessageNotify(EMMessage message) {
		// Expects "params" as ';'-separated fields with the name second; without that field the
		// sender's chat name is shown.
		String[] params = message.getStringAttribute("params", "").split(";");
		// For params "7;nick" the name is "nick", so a text message "hi" gives the ticker
		// "nick:hi". Image messages append a fixed image tag, and other types leave just "nick:".
		String name = params.length > 1 ? params[1] : message.getFrom();
		String ticker = name + ":";
		switch (message.getType()) {
		case TXT:
			ticker += ((TextMessageBody) message.getBody()).getMessage();
			break;
		case IMAGE:
			ticker += "[图片]";
			break;
		}
		return ticker;
	}

	@Override
	public String onSetNotificationTitle(EMMessage message) {
		return null;
	}

}
