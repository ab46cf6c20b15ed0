// Stand-in for the Easemob chat demo helper the app names, written from the app's calls: the store of friend and
// group invitations. The chat service sends no invitations, so there is none to delete.
package com.easemob.im.db;

import android.content.Context;

public class InviteMessgeDao {
	public InviteMessgeDao(Context context) {
	}

	public void deleteMessage(String from) {
	}
}
