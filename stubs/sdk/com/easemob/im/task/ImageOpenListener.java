// Stand-in for the Easemob chat demo helper the app names, written from the app's calls: a tap on a chat picture
// opens the app's big-picture screen, as the app's own ImageClickListener does for a cached thumbnail: extra "uri"
// for a local file, else "secret" and "remotepath"; a received one-to-one picture is acked as read first.
package com.easemob.im.task;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.ImageMessageBody;
import com.easemob.exceptions.EaseMobException;

import java.io.File;

class ImageOpenListener implements View.OnClickListener {
	private static final String BIG_IMAGE_ACT = "com.quatatra.ski.ui.act.BigImageAct";
	final Activity activity;
	final String path;
	final EMMessage message;
	final String remotePath;

	ImageOpenListener(Activity activity, String path, EMMessage message, String remotePath) {
		this.activity = activity;
		this.path = path;
		this.message = message;
		this.remotePath = remotePath;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent().setClassName(activity, BIG_IMAGE_ACT);
		File file = new File(path);
		if (file.exists()) {
			intent.putExtra("uri", Uri.fromFile(file));
		} else {
			intent.putExtra("secret", ((ImageMessageBody) message.getBody()).getSecret());
			intent.putExtra("remotepath", remotePath);
		}
		if (message.direct == EMMessage.Direct.RECEIVE && !message.isAcked && message.getChatType() != EMMessage.ChatType.GroupChat) {
			try {
				EMChatManager.getInstance().ackMessageRead(message.getFrom(), message.getMsgId());
				message.isAcked = true;
			} catch (EaseMobException e) {
				e.printStackTrace();
			}
		}
		activity.startActivity(intent);
	}
}
