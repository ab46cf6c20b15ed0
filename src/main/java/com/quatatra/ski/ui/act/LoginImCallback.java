package com.quatatra.ski.ui.act;

import android.content.Intent;
import android.os.Looper;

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
 * IM login result. Toasts are shown from the callback thread, so each method sets up a looper.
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

        // Gives this thread a looper for the toasts; this throws if the thread already has one.
        Looper.prepare();

        activity.dismissProgress();
        activity.showToast("登录成功");

        SkiApplication.getInstance().setHXId(username);
        SkiApplication.getInstance().setPassword(username);

        // Loading failures are only logged; navigation to the main page still happens.
        try {
            EMGroupManager.getInstance().loadAllGroups();
            EMChatManager.getInstance().loadAllConversations();
            List<String> usernames = EMContactManager.getInstance().getContactUserNames();
            Map<String, User> userlist = new HashMap<String, User>();
            for (String contact : usernames) {
                User user = new User();
                user.setUsername(contact);
                // Keyed by username, so duplicate names become one User.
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

        // Outside the try, so it runs even if loading contacts failed.
        EMChatManager.getInstance().updateCurrentUserNick(SkiApplication.userName);

        // 进入主页面
        Intent intent = new Intent(activity, MainAct.class);
        activity.startActivity(intent);
        // 结束当前页面
        activity.runOnUiThread(new LoginImFinishRunnable(this));

        // Blocks this thread from here on; nothing here quits the looper.
        Looper.loop();
    }

    @Override
    public void onProgress(int progress, String status) {
        System.err.println(progress);
    }

    @Override
    public void onError(int code, String message) {

        // Same looper setup as in onSuccess, for the failure toast.
        Looper.prepare();

        activity.showToast("登录失败,请重试");
        activity.dismissProgress();

        Looper.loop();
    }

}
