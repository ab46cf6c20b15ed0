/*
 * Ties a sent text message to its row holder, so ChatAdapter.refreshMessage can update the display
 * of that message once sending ends.
 */
package com.quatatra.ski.ui.adapter;

import com.easemob.EMCallBack;
import com.easemob.chat.EMMessage;

/**
 * Send callback of a text message. Both success and error refresh the whole list on the UI
 * thread. Progress reports are ignored.
 */
class TextSendCallback implements EMCallBack {

    final ChatAdapter adapter;
    final EMMessage message;
    final ChatAdapter.ChatViewHolder viewHolder;

    TextSendCallback(ChatAdapter adapter, EMMessage message, ChatAdapter.ChatViewHolder viewHolder) {
        this.adapter = adapter;
        this.message = message;
        this.viewHolder = viewHolder;
    }

    @Override
    public void onSuccess() {
        // Success and error take the same path; refreshMessage receives only the message and the
        // holder.
        adapter.refreshMessage(message, viewHolder);
    }

    @Override
    public void onError(int code, String error) {
        // The error code and text are not passed on to the adapter.
        adapter.refreshMessage(message, viewHolder);
    }

    @Override
    public void onProgress(int progress, String status) {

    }
}
