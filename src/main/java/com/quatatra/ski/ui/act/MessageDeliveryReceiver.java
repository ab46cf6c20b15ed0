/*
 * Marks a chat message as delivered when this broadcast arrives. The msgid and from extras locate
 * the message in the sender's conversation, and its isDelivered flag is set. A missing
 * conversation or message is skipped, but the chat adapter is redrawn in every case.
 */
package com.quatatra.ski.ui.act;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;

class MessageDeliveryReceiver extends BroadcastReceiver {

	final ChatAct activity;

	MessageDeliveryReceiver(ChatAct activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String msgId = intent.getStringExtra("msgid");
		String from = intent.getStringExtra("from");
		EMConversation conversation = EMChatManager.getInstance().getConversation(from);
		if(conversation != null) {
			EMMessage message = conversation.getMessage(msgId);
			if(message != null) {
				message.isDelivered = true;
			}
		}

		this.activity.adapter.notifyDataSetChanged();
	}

}
