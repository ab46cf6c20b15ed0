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

    ConversationItemClickListener(MessageFragment messagefragment) {
        fragment = messagefragment;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterview, View view, int i, long l) {
        // The adapter position is used directly, with no header offset.
        EMConversation conversation = fragment.conversationAdapter.getItem(i);
        String s = conversation.getUserName();
        Intent intent = new Intent(fragment.getActivity(), ChatAct.class);

        EMGroup emgroup = null;

        // The group list is reloaded on every click. A conversation whose user name equals a group
        // id opens as a group chat.
        fragment.groupList = EMGroupManager.getInstance().getAllGroups();
        for (Iterator iterator = fragment.groupList.iterator(); iterator.hasNext(); ) {
            EMGroup emgroup1 = (EMGroup) iterator.next();
            if (emgroup1.getGroupId().equals(s)) {
                emgroup = emgroup1;
                break;
            }
        }
        List emmessagelist = conversation.getAllMessages();
        conversation.getMessage(s);
        // The display name is carried in the "params" attribute of the messages.
        String displayName = "";
        for (Iterator iterator = emmessagelist.iterator(); iterator.hasNext(); ) {
            EMMessage emmessage = (EMMessage) iterator.next();
            // Only the first message from the other party is used. Its "params" is split on ";"
            // and index 1 is taken, so "a;b;c" gives "b".
            if (emmessage.getFrom() != null && emmessage.getFrom().equals(s)) {
                try {
                    displayName = emmessage.getStringAttribute("params", "").split(";")[1];
                } catch (Exception e) {
                    // If the attribute has fewer than two fields, the click ends here and no chat
                    // opens.
                    return;
                }
                break;
            }
        }

        // Fallback for a one-to-one chat when the other party sent nothing or the field was empty:
        // index 2 of the last message's params, so "a;b;c" gives "c". Fewer fields also end the
        // click. A group chat needs no display name.
        if (emgroup == null && displayName.equals("")) {
            EMMessage lastMessage = conversation.getLastMessage();
            if (lastMessage != null) {
                try {
                    displayName = lastMessage.getStringAttribute("params", "").split(";")[2];
                } catch (Exception e) {
                    return;
                }
            }
        }
        if (emgroup != null && (emgroup instanceof EMGroup)) {
            // Group chats get `chatType` 2 and the group id only. The user id and display name are
            // passed only for one-to-one chats.
            intent.putExtra("chatType", 2);
            intent.putExtra("groupId", emgroup.getGroupId());
        } else {
            intent.putExtra("userId", s);
            intent.putExtra("username", displayName);
        }
        fragment.startActivity(intent);
    }
}
