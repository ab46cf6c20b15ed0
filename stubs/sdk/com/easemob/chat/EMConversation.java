// Stand-in for the Easemob chat SDK, written from the app's calls: one user's conversation with a peer or a group.
// All its messages are kept (the "database"); the in-memory list is the newest part of them, oldest first.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {
	/**
	 * How many of the newest messages a login loads into memory.
	 */
	static final int PAGE = 20;
	private final String userName;
	private final List<EMMessage> stored = new ArrayList<EMMessage>();
	private final List<EMMessage> messages = new ArrayList<EMMessage>();
	private int unread;

	EMConversation(String userName) {
		this.userName = userName;
	}

	public List<EMMessage> getAllMessages() {
		return messages;
	}

	public EMMessage getMessage(int position) {
		return messages.get(position);
	}

	public int getMsgCount() {
		return messages.size();
	}

	public EMMessage getMessage(String msgId) {
		for (EMMessage message : stored) {
			if (message.getMsgId().equals(msgId)) {
				return message;
			}
		}
		return null;
	}

	public EMMessage getLastMessage() {
		return stored.isEmpty() ? null : stored.get(stored.size() - 1);
	}

	/**
	 * The peer's user name or the group id.
	 */
	public String getUserName() {
		return userName;
	}

	public boolean isGroup() {
		return EMGroupManager.getInstance().groups.containsKey(userName);
	}

	public int getUnreadMsgCount() {
		return unread;
	}

	public void resetUnreadMsgCount() {
		unread = 0;
	}

	/**
	 * Adds a message of this side; one already here (same id) is not added again.
	 */
	public void addMessage(EMMessage message) {
		if (getMessage(message.getMsgId()) == null) {
			stored.add(message);
			messages.add(message);
		}
	}

	/**
	 * A message that arrived: added and counted unread. False if it was here already.
	 */
	boolean receive(EMMessage message) {
		if (getMessage(message.getMsgId()) != null) {
			return false;
		}
		addMessage(message);
		unread++;
		return true;
	}

	public void removeMessage(String msgId) {
		EMMessage message = getMessage(msgId);
		stored.remove(message);
		messages.remove(message);
	}

	void clear() {
		stored.clear();
		messages.clear();
		unread = 0;
	}

	/**
	 * Puts the newest PAGE messages in memory.
	 */
	void load() {
		messages.clear();
		messages.addAll(stored.subList(Math.max(0, stored.size() - PAGE), stored.size()));
	}

	/**
	 * Up to pageSize messages older than startMsgId, oldest first, also put at the front of the
	 * in-memory list.
	 */
	public List<EMMessage> loadMoreMsgFromDB(String startMsgId, int pageSize) {
		int end = Math.max(0, stored.indexOf(getMessage(startMsgId)));
		List<EMMessage> older = new ArrayList<EMMessage>(stored.subList(Math.max(0, end - pageSize), end));
		messages.addAll(0, older);
		return older;
	}

	public List<EMMessage> loadMoreGroupMsgFromDB(String startMsgId, int pageSize) {
		return loadMoreMsgFromDB(startMsgId, pageSize);
	}
}
