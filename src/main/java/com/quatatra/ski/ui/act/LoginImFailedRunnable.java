/*
 * Posted to the UI thread when the chat login fails; it reaches the screen through
 * LoginImCallback's activity field.
 */
package com.quatatra.ski.ui.act;

/**
 * Tells on the UI thread that the chat login failed; LoginAct stays open for a retry.
 */
class LoginImFailedRunnable implements Runnable {

    final LoginImCallback listener;

    LoginImFailedRunnable(LoginImCallback listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.activity.showToast("登录失败,请重试");
        // Progress is dismissed after the toast, so the form is usable again for the retry.
        listener.activity.dismissProgress();
    }

}
