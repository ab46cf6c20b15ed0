// Stand-in for the Easemob chat demo helper the app names, written from the app's calls: starts the chat service
// with the app's Context and keeps the chat id, password and contacts of the logged-in user.
package com.easemob.im;

import android.content.Context;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.im.domain.User;

import java.util.HashMap;
import java.util.Map;

public class DemoHXSDKHelper {
	private Map<String, User> contactList = new HashMap<String, User>();
	private String hxId;
	private String password;

	public void onInit(Context context) {
		EMChat.getInstance().init(context);
	}

	public Map<String, User> getContactList() {
		return contactList;
	}

	public void setContactList(Map<String, User> contactList) {
		this.contactList = contactList;
	}

	public String getHXId() {
		return hxId;
	}

	public void setHXId(String hxId) {
		this.hxId = hxId;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	/**
	 * Forgets the id, password and contacts, then logs out of the chat service; the callback follows.
	 */
	public void logout(EMCallBack callback) {
		hxId = null;
		password = null;
		contactList = new HashMap<String, User>();
		EMChatManager.getInstance().logout(callback);
	}
}
