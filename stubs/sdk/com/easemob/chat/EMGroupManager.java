// Stand-in for the Easemob chat SDK, written from the app's calls: the groups of the in-process chat service.
package com.easemob.chat;

import android.text.TextUtils;

import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EMGroupManager {
	private static final EMGroupManager instance = new EMGroupManager();
	/**
	 * Every group of the service, by id.
	 */
	final Map<String, EMGroup> groups = new HashMap<String, EMGroup>();

	public static EMGroupManager getInstance() {
		return instance;
	}

	/**
	 * The groups the logged-in user is a member of.
	 */
	public synchronized List<EMGroup> getAllGroups() {
		List<EMGroup> joined = new ArrayList<EMGroup>();
		for (EMGroup group : groups.values()) {
			if (group.members.contains(EMChatManager.getInstance().currentUser)) {
				joined.add(group);
			}
		}
		return joined;
	}

	/**
	 * The group if the logged-in user is a member of it, else null.
	 */
	public synchronized EMGroup getGroup(String groupId) {
		EMGroup group = groups.get(groupId);
		return group != null && group.members.contains(EMChatManager.getInstance().currentUser) ? group : null;
	}

	public synchronized void joinGroup(String groupId) throws EaseMobException {
		String user = EMChatManager.getInstance().currentUser;
		if (user == null || TextUtils.isEmpty(groupId)) {
			throw new EaseMobException(user == null ? "not logged in" : "no group id");
		}
		EMGroup group = groups.get(groupId);
		if (group == null) {
			group = new EMGroup(groupId, "");
			groups.put(groupId, group);
		}
		if (!group.members.contains(user)) {
			group.members.add(user);
		}
	}

	/**
	 * Leaves the group and drops its conversation. The owner cannot leave.
	 */
	public synchronized void exitFromGroup(String groupId) throws EaseMobException {
		EMGroup group = getGroup(groupId);
		String user = EMChatManager.getInstance().currentUser;
		if (group == null || group.getOwner().equals(user)) {
			throw new EaseMobException(group == null ? "not a member of " + groupId : "the owner cannot leave");
		}
		group.members.remove(user);
		EMChatManager.getInstance().deleteConversation(groupId, true);
	}

	/**
	 * The groups are in memory already.
	 */
	public void loadAllGroups() {
	}

	public List<EMGroup> getGroupsFromServer() throws EaseMobException {
		if (EMChatManager.getInstance().currentUser == null) {
			throw new EaseMobException("not logged in");
		}
		return getAllGroups();
	}
}
