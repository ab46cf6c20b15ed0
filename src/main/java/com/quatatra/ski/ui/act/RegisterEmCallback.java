/*
 * Handles the chat login that follows registration. On success it saves the username as both the
 * chat id and the password, and loads groups, conversations and contacts into memory and the local
 * database. It then updates the nickname, opens the guide screen and posts the finishing steps to
 * the UI thread. On error it posts a failure runnable instead.
 */
package com.quatatra.ski.ui.act;

import android.content.Intent;
import android.util.Log;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import com.easemob.chat.EMGroupManager;
import com.easemob.im.db.UserDao;
import com.easemob.im.domain.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class RegisterEmCallback implements EMCallBack {

	final RegisterAct activity;
	
	final String username;
	
	RegisterEmCallback(RegisterAct act, String username) {
		this.activity = act;
		this.username = username;
	}
	
	@Override
	public void onSuccess() {
		// 保存自己的id
		SkiApplication.getInstance().setHXId(username);
		// The stored password is the same value as the id: the username itself.
		SkiApplication.getInstance().setPassword(username);
		// A failure in any loading step is only printed, so the nickname update and the guide
		// screen still follow.
		try {
			// 加载群组和会话
			EMGroupManager.getInstance().loadAllGroups();
			EMChatManager.getInstance().loadAllConversations();
			// 处理好友和群组
			List<String> usernames = EMContactManager.getInstance().getContactUserNames();
			Map<String, User> userlist = new HashMap<String, User>();
			// Each contact becomes a User holding only its username, and a duplicate name
			// collapses to one map entry.
			for (String contact : usernames) {
				User user = new User();
				user.setUsername(contact);
				userlist.put(contact, user);
			}
			// 存入内存
			SkiApplication.getInstance().setContactList(userlist);
			// 存入db
			UserDao dao = new UserDao(activity);
			List<User> users = new ArrayList<User>(userlist.values());
			dao.saveContactList(users);
			// 获取群聊列表
			EMGroupManager.getInstance().getGroupsFromServer();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// 更新当前用户的nickname
		EMChatManager.getInstance().updateCurrentUserNick(SkiApplication.userName);
		Intent guideIntent = new Intent(activity, GuideAct.class);
		activity.startActivity(guideIntent);
		// The toast, the dialog and finish() are posted to the UI thread instead of being handled
		// on this callback thread.
		activity.runOnUiThread(new RegisterFinishRunnable(this));
	}

	@Override
	public void onProgress(int progress, String status) {
		// Progress is only logged and changes nothing on screen.
		Log.e("hsm", "progress :" + progress + "     status:" + status);
	}

	@Override
	public void onError(final int code, final String message) {
		// This screen is not finished on error.
		activity.runOnUiThread(new RegisterEmFailedRunnable(this));
	}
}
