/*
 * Opens BigImageAct for a chat image message when its view is tapped, and marks a received
 * one-to-one message as read.
 */
package com.quatatra.ski.ui.adapter;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.ImageMessageBody;
import com.quatatra.ski.ui.act.BigImageAct;

import java.io.File;

class ImageClickListener implements View.OnClickListener {
	final ChatAdapter adapter;
	final String path;
	final EMMessage message;
	final String remotePath;
	ImageClickListener(ChatAdapter adapter,String path, EMMessage message,String remotePath) {
		this.adapter = adapter;
		this.path = path;
		this.message = message;
		this.remotePath = remotePath;
	}

	@Override
	public void onClick(View v) {
		Intent intent =new Intent(adapter.activity, BigImageAct.class);
		File file = new File(path);
		// A local file at path is passed as a file Uri; otherwise the viewer gets the image body's
		// secret and the remote path to fetch from.
		if (file.exists()) {
			intent.putExtra("uri", Uri.fromFile(file));
			
			System.err.println("here need to check why download everytime");
		} else {
			intent.putExtra("secret", ((ImageMessageBody) message.getBody())
					.getSecret());
			intent.putExtra("remotepath", remotePath);
		}
		// Only received, not yet acked, non-group messages are acked. isAcked is set only after
		// ackMessageRead returns, so a failed ack is tried again on the next tap while the image
		// still opens.
		if (message != null && message.direct == EMMessage.Direct.RECEIVE && !message.isAcked
				&& message.getChatType() != EMMessage.ChatType.GroupChat) {
			try {
				EMChatManager.getInstance().ackMessageRead(message.getFrom(),
						message.getMsgId());
				message.isAcked = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		adapter.activity.startActivity(intent);
	}
}
