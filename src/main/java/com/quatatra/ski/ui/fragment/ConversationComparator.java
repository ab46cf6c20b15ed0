package com.quatatra.ski.ui.fragment;

import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;

import java.util.Comparator;

class ConversationComparator
        implements Comparator {
    final MessageFragment fragment;

    ConversationComparator(MessageFragment messagefragment) {
        fragment = messagefragment;
    }

    @Override
    public int compare(Object obj, Object obj1) {
        return compare((EMConversation) obj, (EMConversation) obj1);
    }

    // Orders conversations by the time of their last message, newest first.
    public int compare(EMConversation emconversation,
                       EMConversation emconversation1) {
        // The arguments are read in swapped order to get descending order. With times 200 and 100,
        // the 200 conversation compares as -1 and comes first. Equal times give 0.
        EMMessage lastMessage = emconversation1.getLastMessage();
        EMMessage lastMessage1 = emconversation.getLastMessage();
        return lastMessage.getMsgTime() != lastMessage1.getMsgTime() ?
                lastMessage.getMsgTime() <= lastMessage1.getMsgTime() ? -1 : 1 : 0;
    }
}
