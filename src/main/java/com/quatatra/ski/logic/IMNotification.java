/*
 * Shows and clears one status-bar notification for incoming chat messages. showNotification builds
 * the text from the sender name and the message body. It reads the unread conversation count from
 * the chat manager, and getIntent uses that count to choose what a tap opens. Every notification
 * uses one id, so a new message replaces the last notification instead of adding another.
 */
package com.quatatra.ski.logic;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.quatatra.ski.R;
import com.quatatra.ski.ui.act.ChatAct;
import com.quatatra.ski.ui.act.MainAct;

/**
 * The app's own status-bar notification for a new chat message.
 */
public class IMNotification {
	/**
	 * clearCustomNotification uses this id too, so a change here affects both.
	 */
	private static final int NOTIFICATION_ID = 1001;

	/**
	 * "sender:text" ("sender:[图片]" for a picture). Tapping opens getIntent.
	 */
	public static void showNotification(Context context, EMMessage message) {
		String text = senderName(message) + ":";
		// Message types other than text and image show only "sender:" with nothing after the
		// colon.
		if (message.getType() == EMMessage.Type.TXT) {
			text += ((TextMessageBody) message.getBody()).getMessage();
		} else if (message.getType() == EMMessage.Type.IMAGE) {
			text += "[图片]";
		}
		// The count is read once, at show time. Conversations read later do not change where the
		// notification leads.
		Intent intent = getIntent(context, message,
				EMChatManager.getInstance().getConversationsUnread().size());
		// FLAG_UPDATE_CURRENT replaces the extras of a matching pending intent, so a tap always
		// uses the latest message's target. FLAG_IMMUTABLE stops other apps from changing the
		// intent.
		PendingIntent pending = PendingIntent.getActivity(context, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		// setAutoCancel removes the notification when it is tapped.
		Notification notification = new Notification.Builder(context)
				.setSmallIcon(android.R.drawable.stat_notify_chat)
				.setContentTitle(context.getString(R.string.app_name)).setContentText(text)
				.setTicker(text).setContentIntent(pending).setAutoCancel(true).build();
		((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
				.notify(NOTIFICATION_ID, notification);
	}

	/**
	 * Removes only the notification with this id.
	 */
	public static void clearCustomNotification(Context context) {
		((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
				.cancel(NOTIFICATION_ID);
	}

	/**
	 * With one unread conversation, the chat of the message (the group for a group message);
	 * otherwise the message page of the main screen.
	 */
	public static Intent getIntent(Context context, EMMessage message, int unreadConversations) {
		Intent intent;
		// A count of 0, or of 2 or more, leads to MainAct with the "from" extra set to true.
		if (unreadConversations == 1) {
			intent = new Intent(context, ChatAct.class);
			if (message.getChatType() == EMMessage.ChatType.GroupChat) {
				intent.putExtra("chatType", ChatAct.CHAT_TYPE_GROUP);
				// For a group message, the recipient is the group, so getTo gives the group id.
				intent.putExtra("groupId", message.getTo());
			} else {
				intent.putExtra("userId", message.getFrom());
				intent.putExtra("username", senderName(message));
			}
		} else {
			intent = new Intent(context, MainAct.class);
			intent.putExtra("from", true);
		}
		// FLAG_ACTIVITY_NEW_TASK is needed because the context may not be an activity, and
		// starting an activity from another kind of context requires it.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}

	/**
	 * The second field of the "params" attribute (avatar;nickname;partner), else the chat name.
	 */
	private static String senderName(EMMessage message) {
		// For example, "pic;Nick;p" gives "Nick", while "pic" has one field and falls back to
		// getFrom. An empty attribute also splits into a single field.
		String[] params = message.getStringAttribute("params", "").split(";");
		return params.length > 1 ? params[1] : message.getFrom();
	}
}
