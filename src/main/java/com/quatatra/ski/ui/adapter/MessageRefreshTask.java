/*
 * Runnable that ChatAdapter.refreshMessage posts to the UI thread; running it calls
 * notifyDataSetChanged, so every visible chat row is rebound with its message's current status.
 */
package com.quatatra.ski.ui.adapter;

import com.easemob.chat.EMMessage;

class MessageRefreshTask implements Runnable {

    final ChatAdapter adapter;
    final EMMessage message;

    MessageRefreshTask(ChatAdapter adapter, EMMessage message) {
        this.adapter = adapter;
        this.message = message;

    }

    @Override
    public void run() {
        if (message.status == EMMessage.Status.SUCCESS) {

        } else if (message.status == EMMessage.Status.FAIL) {

        }

        adapter.notifyDataSetChanged();
    }
}
