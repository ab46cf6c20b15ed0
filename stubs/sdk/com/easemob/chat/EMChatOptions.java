// Stand-in for the Easemob chat SDK, written from the app's calls: the service's own notification of a new
// message, shown while the app allows it ("in background"), with the texts and tap Intent of the app's listeners.
package com.easemob.chat;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;

public class EMChatOptions {
	static final int NOTIFICATION_ID = 0x3e3;
	private OnMessageNotifyListener notifyListener;
	private OnNotificationClickListener clickListener;
	private boolean showInBackground = true;

	public void setNotifyText(OnMessageNotifyListener listener) {
		notifyListener = listener;
	}

	public void setOnNotificationClickListener(OnNotificationClickListener listener) {
		clickListener = listener;
	}

	public void setShowNotificationInBackgroud(boolean show) {
		showInBackground = show;
	}

	void notify(Context context, EMMessage message, int fromUsersNum, int messageNum) {
		if (!showInBackground || notifyListener == null || clickListener == null) {
			return;
		}
		// A failing notification must not stop the delivery of the message.
		try {
			String title = notifyListener.onSetNotificationTitle(message);
			int icon = notifyListener.onSetSmallIcon(message);
			PendingIntent tap = PendingIntent.getActivity(context, 0, clickListener.onNotificationClick(message),
					PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			Notification notification = new Notification.Builder(context)
					.setSmallIcon(icon != 0 ? icon : context.getApplicationInfo().icon)
					.setContentTitle(title != null ? title : context.getApplicationInfo().loadLabel(context.getPackageManager()))
					.setTicker(notifyListener.onNewMessageNotify(message))
					.setContentText(notifyListener.onLatestMessageNotify(message, fromUsersNum, messageNum))
					.setContentIntent(tap).setAutoCancel(true).build();
			((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(NOTIFICATION_ID, notification);
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
	}
}
