// Stand-in for the Easemob chat SDK, written from the app's calls: the contacts of the logged-in user, i.e. the
// peers of its one-to-one conversations.
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.List;

public class EMContactManager {
	private static final EMContactManager instance = new EMContactManager();

	public static EMContactManager getInstance() {
		return instance;
	}

	public List<String> getContactUserNames() throws EaseMobException {
		EMChatManager chat = EMChatManager.getInstance();
		if (chat.currentUser == null) {
			throw new EaseMobException("not logged in");
		}
		List<String> names = new ArrayList<String>();
		synchronized (chat) {
			for (EMConversation conversation : chat.getAllConversations().values()) {
				if (!conversation.isGroup()) {
					names.add(conversation.getUserName());
				}
			}
		}
		return names;
	}
}
