package com.quatatra.ski.ui.act;

/**
 * Finishes LoginAct on the UI thread after the main page is started.
 */
class LoginImFinishRunnable implements Runnable {

    final LoginImCallback listener;

    LoginImFinishRunnable(LoginImCallback listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.activity.finish();
    }

}
