// Stand-in for the Easemob chat SDK, written from the app's calls: a chat group and its members. The app only
// joins groups by id (a coach's group id), so a group comes into being at its first join, named by its id and
// with no owner known to this service ("").
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

public class EMGroup {
	private final String groupId;
	private final String owner;
	final List<String> members = new ArrayList<String>();

	EMGroup(String groupId, String owner) {
		this.groupId = groupId;
		this.owner = owner;
	}

	public String getGroupId() {
		return groupId;
	}

	public String getOwner() {
		return owner;
	}

	/**
	 * Gives the id, where the SDK's group gives its own description text.
	 */
	public String getDescription() {
		return groupId;
	}

	public String getNick() {
		return groupId;
	}

	public String getGroupName() {
		return groupId;
	}
}
