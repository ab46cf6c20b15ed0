/*
 * Opens the chat screen for a tapped conversation row. It searches every group known to
 * EMGroupManager for a group id equal to the conversation's user name. A match launches ChatAct as
 * a group chat with chatType 2 and the group id. Otherwise it launches a one-to-one chat with the
 * user id and a display name parsed from the semicolon-separated "params" attribute of the
 * messages. Any failure while parsing that attribute ends the click without opening anything.
 */
package com.quatatra.ski.ui.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.quatatra.ski.ui.act.ChatAct;

import java.util.Iterator;
import java.util.List;

class ConversationItemClickListener
        implements AdapterView.OnItemClickListener {

    final MessageFragment fragment;

    ConversationItemClickListener(MessageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        EMConversation conversation = fragment.conversationAdapter.getItem(position);
        String userName = conversation.getUserName();
        Intent intent = new Intent(fragment.getActivity(), ChatAct.class);

        EMGroup group = null;

        // Overwrites the fragment's groupList with the current groups on every click, before it is
        // searched.
        fragment.groupList = EMGroupManager.getInstance().getAllGroups();
        for (Iterator iterator = fragment.groupList.iterator(); iterator.hasNext(); ) {
            EMGroup candidate = (EMGroup) iterator.next();
            // A conversation whose user name equals a group id is treated as that group's chat,
            // and the first match wins.
            if (candidate.getGroupId().equals(userName)) {
                group = candidate;
                break;
            }
        }
        List messages = conversation.getAllMessages();
        conversation.getMessage(userName);
        // The display name is carried in the "params" attribute of the messages.
        String displayName = "";
        // This loop also runs for group chats, so a malformed params value there cancels a group
        // chat as well.
        for (Iterator iterator = messages.iterator(); iterator.hasNext(); ) {
            EMMessage message = (EMMessage) iterator.next();
            // Only a message sent by the other party supplies the name, and only the first such
            // message is used: for "a;b;c", index 1 gives "b". A value with fewer than two fields
            // throws, and the click returns.
            if (message.getFrom() != null && message.getFrom().equals(userName)) {
                try {
                    displayName = message.getStringAttribute("params", "").split(";")[1];
                } catch (Exception e) {
                    return;
                }
                break;
            }
        }

        // Fallback for a one-to-one chat when the other party sent nothing or the field was empty:
        // index 2 of the last message's params, so "a;b;c" gives "c". Fewer fields also end the
        // click. A group chat needs no display name.
        if (group == null && displayName.equals("")) {
            EMMessage lastMessage = conversation.getLastMessage();
            if (lastMessage != null) {
                try {
                    displayName = lastMessage.getStringAttribute("params", "").split(";")[2];
                } catch (Exception e) {
                    return;
                }
            }
        }
        if (group != null) {
            intent.putExtra("chatType", 2);
            intent.putExtra("groupId", group.getGroupId());
        } else {
            // The display name can still be empty here if the peer sent no message and the
            // conversation has no last message.
            intent.putExtra("userId", userName);
            intent.putExtra("username", displayName);
        }
        fragment.startActivity(intent);
    }
}
