/*
 * Click handler on an outgoing message's status icon that asks for confirmation before a resend.
 * It opens ConfirmDialogAct for a result, passing the prompt text, the title, a cancel flag and
 * the row position. The request code comes from ChatAct and is picked by message type.
 */
package com.quatatra.ski.ui.adapter;

import android.content.Intent;
import android.view.View;

import com.easemob.chat.EMMessage;
import com.quatatra.ski.R;
import com.quatatra.ski.ui.act.ChatAct;
import com.quatatra.ski.ui.act.ConfirmDialogAct;

class ResendClickListener implements View.OnClickListener {

    final ChatAdapter adapter;
    final int position;
    final EMMessage message;

    ResendClickListener(ChatAdapter adapter, int position, EMMessage message) {
        this.adapter = adapter;
        this.position = position;
        this.message = message;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(adapter.activity, ConfirmDialogAct.class);
        intent.putExtra("msg", adapter.activity.getString(R.string.confirm_resend));
        intent.putExtra("title", adapter.activity.getString(R.string.resend));
        intent.putExtra("cancel", true);
        // The position captured when the row was bound goes into the intent extras.
        intent.putExtra("position", position);
        // Types without a branch here start no dialog.
        if (message.getType() == EMMessage.Type.TXT)
            adapter.activity.startActivityForResult(intent, ChatAct.REQUEST_CODE_RESEND_TEXT);
        else if (message.getType() == EMMessage.Type.VOICE)
            adapter.activity.startActivityForResult(intent, ChatAct.REQUEST_CODE_RESEND_VOICE);
        else if (message.getType() == EMMessage.Type.IMAGE) {
            adapter.activity.startActivityForResult(intent, ChatAct.REQUEST_CODE_RESEND_IMAGE);

        } else if (message.getType() == EMMessage.Type.LOCATION) {
            adapter.activity.startActivityForResult(intent, ChatAct.REQUEST_CODE_RESEND_LOCATION);
        } else if (message.getType() == EMMessage.Type.FILE) {
            adapter.activity.startActivityForResult(intent, ChatAct.REQUEST_CODE_RESEND_FILE);
        } else if (message.getType() == EMMessage.Type.VIDEO) {
            adapter.activity.startActivityForResult(intent, ChatAct.REQUEST_CODE_RESEND_VIDEO);
        }
    }

}
