// Stand-in for the Easemob chat SDK, written from the app's calls: one chat job on its own background thread
// (no Looper; the app's callbacks may prepare and loop one, which never returns).
package com.easemob.chat;

import com.easemob.EMCallBack;
import com.easemob.EMConnectionListener;

class ChatTask extends Thread {
	static final int LOGIN = 0;
	static final int LOGOUT = 1;
	static final int SEND = 2;
	static final int CONNECTION = 3;
	final int op;
	final String user;
	final String password;
	final EMMessage message;
	final EMCallBack callback;
	final EMConnectionListener listener;

	ChatTask(int op, String user, String password, EMMessage message, EMCallBack callback, EMConnectionListener listener) {
		super("chat-task-" + op);
		setDaemon(true);
		this.op = op;
		this.user = user;
		this.password = password;
		this.message = message;
		this.callback = callback;
		this.listener = listener;
	}

	@Override
	public void run() {
		EMChatManager.getInstance().run(this);
	}
}
