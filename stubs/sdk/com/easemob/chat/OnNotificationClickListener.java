// Stand-in for the Easemob chat SDK, written from the app's calls: the Intent a tap on the notification opens.
package com.easemob.chat;

import android.content.Intent;

public interface OnNotificationClickListener {
	Intent onNotificationClick(EMMessage message);
}
