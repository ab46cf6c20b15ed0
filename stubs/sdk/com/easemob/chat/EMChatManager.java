// Stand-in for the Easemob chat SDK, written from the app's calls: a small in-process chat service (one JVM = one
// chat server). Accounts are made at their first login with that password. Each user has its own conversations;
// sending stores the message for the receivers too, and each user's broadcasts wait until that user is logged in
// and the app's screens are ready (EMChat.setAppInited), then go out as ordered broadcasts with extras "msgid"
// and "from" through the Context the app handed at start.
package com.easemob.chat;

import android.content.Context;
import android.content.Intent;

import com.easemob.EMCallBack;
import com.easemob.EMConnectionListener;
import com.easemob.exceptions.EaseMobException;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class EMChatManager {
	// Error codes of this service (the app tells only CONNECTION_CONFLICT, -1014, apart; it never happens here).
	static final int ERROR_NOT_LOGGED_IN = -1001;
	static final int ERROR_PASSWORD = -1002;
	static final int ERROR_SEND = -1003;
	private static final String NEW_MESSAGE = "easemob.chat.newmsg";
	private static final String ACK = "easemob.chat.ackmsg";
	private static final String DELIVERY = "easemob.chat.deliverymsg";
	private static final EMChatManager instance = new EMChatManager();
	/**
	 * The logged-in user, null when nobody is.
	 */
	String currentUser;
	private final Map<String, String> accounts = new HashMap<String, String>();
	private final Map<String, Hashtable<String, EMConversation>> stores = new HashMap<String, Hashtable<String, EMConversation>>();
	private final Map<String, List<Intent>> pending = new HashMap<String, List<Intent>>();
	private final List<EMConnectionListener> listeners = new ArrayList<EMConnectionListener>();
	private final EMChatOptions options = new EMChatOptions();
	private final BroadcastChain broadcasts = new BroadcastChain();
	private File files;

	public static EMChatManager getInstance() {
		return instance;
	}

	/**
	 * A wrong password fails with onError. An unknown user is created with this password.
	 */
	public void login(String user, String password, EMCallBack callback) {
		new ChatTask(ChatTask.LOGIN, user, password, null, callback, null).start();
	}

	public void logout(EMCallBack callback) {
		new ChatTask(ChatTask.LOGOUT, null, null, null, callback, null).start();
	}

	/**
	 * The message goes INPROGRESS at once, then SUCCESS or FAIL before the callback. It is stored for
	 * the receiver (the peer, or every other member of the group).
	 */
	public void sendMessage(EMMessage message, EMCallBack callback) {
		message.status = EMMessage.Status.INPROGRESS;
		new ChatTask(ChatTask.SEND, currentUser, null, message, callback, null).start();
	}

	/**
	 * The listener is told at once whether a user is logged in, and about later logins.
	 */
	public synchronized void addConnectionListener(EMConnectionListener listener) {
		listeners.add(listener);
		new ChatTask(ChatTask.CONNECTION, null, null, null, null, listener).start();
	}

	public synchronized void removeConnectionListener(EMConnectionListener listener) {
		listeners.remove(listener);
	}

	void run(ChatTask task) {
		int error = 0;
		List<EMConnectionListener> connected = new ArrayList<EMConnectionListener>();
		synchronized (this) {
			if (task.op == ChatTask.LOGIN) {
				String password = accounts.get(task.user);
				if (password == null) {
					accounts.put(task.user, task.password);
				}
				if (password != null && !password.equals(task.password)) {
					error = ERROR_PASSWORD;
				} else {
					currentUser = task.user;
					loadAllConversations();
					flush();
					connected.addAll(listeners);
				}
			} else if (task.op == ChatTask.LOGOUT) {
				currentUser = null;
			} else if (task.op == ChatTask.SEND) {
				error = deliver(task.user, task.message);
				task.message.status = error == 0 ? EMMessage.Status.SUCCESS : EMMessage.Status.FAIL;
			} else if (currentUser == null) {
				error = ERROR_NOT_LOGGED_IN;
			}
		}
		// The callbacks come last and outside the lock: an app callback may loop its thread for ever.
		for (EMConnectionListener listener : connected) {
			listener.onConnected();
		}
		if (task.op == ChatTask.CONNECTION) {
			if (error == 0) {
				task.listener.onConnected();
			} else {
				task.listener.onDisconnected(error);
			}
		} else if (error == 0) {
			task.callback.onSuccess();
		} else {
			task.callback.onError(error, error == ERROR_PASSWORD ? "invalid password" : error == ERROR_SEND ? "send failed" : "not logged in");
		}
	}

	private int deliver(String sender, EMMessage message) {
		String to = message.getTo();
		if (sender == null) {
			return ERROR_NOT_LOGGED_IN;
		}
		boolean group = message.getChatType() == EMMessage.ChatType.GroupChat;
		List<String> receivers = new ArrayList<String>();
		if (group) {
			EMGroup emGroup = EMGroupManager.getInstance().groups.get(to);
			if (emGroup == null || !emGroup.members.contains(sender)) {
				return ERROR_SEND;
			}
			receivers.addAll(emGroup.members);
			receivers.remove(sender);
		} else if (to != null) {
			receivers.add(to);
		} else {
			return ERROR_SEND;
		}
		if (message.getBody() instanceof ImageMessageBody && !upload((ImageMessageBody) message.getBody())) {
			return ERROR_SEND;
		}
		for (String receiver : receivers) {
			if (conversation(receiver, group ? to : sender).receive(message.received(sender))) {
				post(receiver, NEW_MESSAGE, message.getMsgId(), sender);
			}
		}
		return 0;
	}

	/**
	 * Copies the picture and its thumbnail (the same picture; the app scales it when drawing) to the
	 * service's file folder, whose file: URLs are the remote URLs.
	 */
	private boolean upload(ImageMessageBody body) {
		File source = new File(body.localUrl);
		try {
			if (files == null) {
				files = Files.createTempDirectory("easemob-files").toFile();
			}
			String name = UUID.randomUUID() + ".jpg";
			File remote = new File(files, name);
			File thumbnail = new File(files, "th" + name);
			Files.copy(source.toPath(), remote.toPath());
			Files.copy(source.toPath(), thumbnail.toPath());
			body.remoteUrl = remote.toURI().toString();
			body.thumbnailUrl = thumbnail.toURI().toString();
			body.secret = UUID.randomUUID().toString();
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	private Hashtable<String, EMConversation> store(String user) {
		String key = user == null ? "" : user;
		Hashtable<String, EMConversation> store = stores.get(key);
		if (store == null) {
			store = new Hashtable<String, EMConversation>();
			stores.put(key, store);
		}
		return store;
	}

	private EMConversation conversation(String user, String id) {
		EMConversation conversation = store(user).get(id);
		if (conversation == null) {
			conversation = new EMConversation(id);
			store(user).put(id, conversation);
		}
		return conversation;
	}

	private void post(String user, String action, String msgId, String from) {
		List<Intent> queue = pending.get(user);
		if (queue == null) {
			queue = new ArrayList<Intent>();
			pending.put(user, queue);
		}
		queue.add(new Intent(action).putExtra("msgid", msgId).putExtra("from", from));
		flush();
	}

	/**
	 * Sends the logged-in user's waiting broadcasts once the app is ready. A new message sent this
	 * way counts as delivered: the sender gets the delivery broadcast.
	 */
	synchronized void flush() {
		Context context = EMChat.getInstance().context;
		List<Intent> queue = currentUser == null || !EMChat.getInstance().appInited ? null : pending.remove(currentUser);
		if (queue == null) {
			return;
		}
		for (Intent intent : queue) {
			String msgId = intent.getStringExtra("msgid");
			String from = intent.getStringExtra("from");
			if (NEW_MESSAGE.equals(intent.getAction())) {
				EMMessage message = getMessage(msgId);
				if (message == null) {
					continue;
				}
				if (message.getChatType() == EMMessage.ChatType.Chat) {
					EMConversation sender = store(from).get(currentUser);
					if (sender != null && sender.getMessage(msgId) != null) {
						sender.getMessage(msgId).isDelivered = true;
					}
					post(from, DELIVERY, msgId, currentUser);
				}
				int messages = 0;
				for (EMConversation conversation : store(currentUser).values()) {
					messages += conversation.getUnreadMsgCount();
				}
				options.notify(context, message, getConversationsUnread().size(), messages);
			}
			broadcasts.send(intent.setPackage(context.getPackageName()));
		}
	}

	/**
	 * Puts the newest messages of each of the logged-in user's conversations in memory.
	 */
	public synchronized void loadAllConversations() {
		for (EMConversation conversation : store(currentUser).values()) {
			conversation.load();
		}
	}

	/**
	 * The nickname goes into push notifications, which this in-process service does not send.
	 */
	public synchronized boolean updateCurrentUserNick(String nick) {
		return currentUser != null;
	}

	public synchronized Hashtable<String, EMConversation> getAllConversations() {
		return store(currentUser);
	}

	/**
	 * The logged-in user's conversation with a peer or group, made if there is none.
	 */
	public synchronized EMConversation getConversation(String id) {
		return conversation(currentUser, id);
	}

	public synchronized boolean deleteConversation(String id, boolean isGroup) {
		return store(currentUser).remove(id) != null;
	}

	public synchronized boolean clearConversation(String id) {
		EMConversation conversation = store(currentUser).get(id);
		if (conversation != null) {
			conversation.clear();
		}
		return conversation != null;
	}

	/**
	 * A message of the logged-in user, by id.
	 */
	public synchronized EMMessage getMessage(String msgId) {
		for (EMConversation conversation : store(currentUser).values()) {
			EMMessage message = conversation.getMessage(msgId);
			if (message != null) {
				return message;
			}
		}
		return null;
	}

	/**
	 * The names of the logged-in user's conversations that have unread messages.
	 */
	public synchronized List<String> getConversationsUnread() {
		List<String> names = new ArrayList<String>();
		for (EMConversation conversation : store(currentUser).values()) {
			if (conversation.getUnreadMsgCount() > 0) {
				names.add(conversation.getUserName());
			}
		}
		return names;
	}

	public String getNewMessageBroadcastAction() {
		return NEW_MESSAGE;
	}

	public String getAckMessageBroadcastAction() {
		return ACK;
	}

	public String getDeliveryAckMessageBroadcastAction() {
		return DELIVERY;
	}

	/**
	 * The logged-in user has read message msgId from user "to": the sender's copy is marked acked and
	 * the sender gets the ack broadcast.
	 */
	public synchronized void ackMessageRead(String to, String msgId) throws EaseMobException {
		if (currentUser == null) {
			throw new EaseMobException("not logged in");
		}
		EMConversation sender = store(to).get(currentUser);
		if (sender != null && sender.getMessage(msgId) != null) {
			sender.getMessage(msgId).isAcked = true;
		}
		post(to, ACK, msgId, currentUser);
	}

	/**
	 * The app is in front; this service notifies by the options alone.
	 */
	public void activityResumed() {
	}

	public EMChatOptions getChatOptions() {
		return options;
	}
}
