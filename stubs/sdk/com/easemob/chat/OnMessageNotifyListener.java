// Stand-in for the Easemob chat SDK, written from the app's calls: the texts of the service's own notification.
package com.easemob.chat;

public interface OnMessageNotifyListener {
	String onNewMessageNotify(EMMessage message);

	String onLatestMessageNotify(EMMessage message, int fromUsersNum, int messageNum);

	String onSetNotificationTitle(EMMessage message);

	int onSetSmallIcon(EMMessage message);
}
