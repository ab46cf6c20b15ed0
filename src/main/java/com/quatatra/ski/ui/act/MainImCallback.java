/*
 * Completes a chat login started from the main page. On success it records the username as both
 * chat id and password, caches chat groups, conversations and contacts, and sets the nickname.
 * Progress and errors are ignored, and no page is opened or closed.
 */
package com.quatatra.ski.ui.act;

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

class MainImCallback implements EMCallBack {

    final MainAct activity;
    final String username;

    MainImCallback(MainAct activity, String username) {
        this.activity = activity;
        this.username = username;
    }

    @Override
    public void onSuccess() {
        SkiApplication.getInstance().setHXId(username);
        SkiApplication.getInstance().setPassword(username);

        // Any failure while caching is only printed, so the nickname update still runs.
        try {
            EMGroupManager.getInstance().loadAllGroups();
            EMChatManager.getInstance().loadAllConversations();
            List<String> usernames = EMContactManager.getInstance().getContactUserNames();
            Map<String, User> userlist = new HashMap<String, User>();
            // Each contact becomes a User with only its username set, keyed by that name, and the
            // same set is saved to the local database.
            for (String contact : usernames) {
                User user = new User();
                user.setUsername(contact);
                userlist.put(contact, user);
            }
            SkiApplication.getInstance().setContactList(userlist);
            UserDao dao = new UserDao(activity);
            List<User> users = new ArrayList<User>(userlist.values());
            dao.saveContactList(users);
            EMGroupManager.getInstance().getGroupsFromServer();
        } catch (Exception e) {
            e.printStackTrace();
        }

        EMChatManager.getInstance().updateCurrentUserNick(SkiApplication.userName);

    }

    @Override
    public void onProgress(int progress, String status) {

    }

    @Override
    public void onError(int code, String message) {

    }

}
