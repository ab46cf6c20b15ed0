/*
 * Supplies the EaseMob chat SDK with the Intent to open when a message notification is tapped.
 * IMNotification builds it from the application context, the tapped message and the current number
 * of unread conversations.
 */
package com.quatatra.ski.ui.act;

import android.content.Intent;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.OnNotificationClickListener;
import com.quatatra.ski.logic.IMNotification;

class ImNotificationClickListener implements OnNotificationClickListener {

	final SkiApplication application;

	ImNotificationClickListener(SkiApplication application) {
		this.application = application;
	}

	@Override
	public Intent onNotificationClick(EMMessage message) {
		int conversations = EMChatManager.getInstance()
				.getConversationsUnread().size();
		return IMNotification.getIntent(SkiApplication.appContext, message,
				conversations);
	}

}
