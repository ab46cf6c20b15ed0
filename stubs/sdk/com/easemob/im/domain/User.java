// Stand-in for the Easemob chat demo helper the app names, written from the app's calls: a contact.
package com.easemob.im.domain;

public class User {
	private String username;

	public void setUsername(String username) {
		this.username = username;
	}
}
