package com.quatatra.ski.ui.act;

/**
 * Tells of the chat login and finishes LoginAct on the UI thread after the main page is started.
 */
class LoginImFinishRunnable implements Runnable {

    final LoginImCallback listener;

    LoginImFinishRunnable(LoginImCallback listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.activity.dismissProgress();
        listener.activity.showToast("登录成功");
        listener.activity.finish();
    }

}
