// Stand-in for the Easemob chat demo helper the app names, written from the app's calls: keeps the contact list
// (in process memory, like the chat service).
package com.easemob.im.db;

import android.content.Context;

import com.easemob.im.domain.User;

import java.util.ArrayList;
import java.util.List;

public class UserDao {
	private static final List<User> contacts = new ArrayList<User>();

	public UserDao(Context context) {
	}

	public void saveContactList(List<User> users) {
		synchronized (contacts) {
			contacts.clear();
			contacts.addAll(users);
		}
	}
}
