/*
 * Completes the chat login started from the login page. On success it records the chat user,
 * caches chat groups, conversations and contacts, sets the nickname, then starts the main page and
 * finishes login. On error it hands off to LoginImFailedRunnable.
 */
package com.quatatra.ski.ui.act;

import android.content.Intent;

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

/**
 * IM login result. It comes on the SDK's callback thread, so the toasts and the progress dialog are
 * handled on the UI thread.
 */
class LoginImCallback implements EMCallBack {

    final LoginAct activity;
    final String username;

    LoginImCallback(LoginAct activity, String username) {
        this.activity = activity;
        this.username = username;
    }

    @Override
    public void onSuccess() {

        SkiApplication.getInstance().setHXId(username);
        // The username is stored as both the chat id and the chat password.
        SkiApplication.getInstance().setPassword(username);

        // A failure anywhere in this caching step is only printed, so login still goes on to the
        // main page; contacts are saved to the local database with only their username set.
        try {
            EMGroupManager.getInstance().loadAllGroups();
            EMChatManager.getInstance().loadAllConversations();
            List<String> usernames = EMContactManager.getInstance().getContactUserNames();
            Map<String, User> userlist = new HashMap<String, User>();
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

        // 进入主页面
        Intent intent = new Intent(activity, MainAct.class);
        // The main page is started from this callback thread; only finishing the login page is
        // posted to the UI thread.
        activity.startActivity(intent);
        // 结束当前页面
        activity.runOnUiThread(new LoginImFinishRunnable(this));
    }

    @Override
    public void onProgress(int progress, String status) {
        System.err.println(progress);
    }

    @Override
    public void onError(int code, String message) {
        activity.runOnUiThread(new LoginImFailedRunnable(this));
    }

}
