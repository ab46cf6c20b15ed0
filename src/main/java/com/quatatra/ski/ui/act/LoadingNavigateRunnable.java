/*
 * Opens the next page once LoadingHandler's delay runs out, reaching the activity through that
 * handler.
 */
package com.quatatra.ski.ui.act;

class LoadingNavigateRunnable implements Runnable {

    final LoadingHandler handler;

    LoadingNavigateRunnable(LoadingHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        handler.activity.openNextPage();
    }

}
