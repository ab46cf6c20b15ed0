// Stand-in for the Easemob chat SDK, written from the app's calls: holds the Context the app handed at start
// (broadcasts go through it) and whether the app's screens are ready for broadcasts.
package com.easemob.chat;

import android.content.Context;

public class EMChat {
	private static final EMChat instance = new EMChat();
	Context context;
	boolean appInited;

	public static EMChat getInstance() {
		return instance;
	}

	public void init(Context context) {
		this.context = context;
	}

	public Context getContext() {
		return context;
	}

	/**
	 * Broadcasts held for the logged-in user until now are sent.
	 */
	public void setAppInited() {
		appInited = true;
		EMChatManager.getInstance().flush();
	}
}
