/*
 * Exits the app from the loading page by finishing the activity, then killing the app's own
 * process.
 */
package com.quatatra.ski.ui.act;

class LoadingExitRunnable implements Runnable {

    final LoadingAct activity;

    LoadingExitRunnable(LoadingAct activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.finish();
        android.os.Process.killProcess(android.os.Process.myPid());
    }

}
