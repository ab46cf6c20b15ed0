/*
 * Sorts chat conversations so that the one whose last message is newest comes first. The raw
 * compare casts both arguments and hands them to the typed overload, which compares the two
 * last-message timestamps.
 */
package com.quatatra.ski.ui.fragment;

import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;

import java.util.Comparator;

class ConversationComparator
        implements Comparator {
    final MessageFragment fragment;

    ConversationComparator(MessageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public int compare(Object first, Object second) {
        // The raw Comparator accepts any Object, so an argument that is not an EMConversation
        // throws ClassCastException here.
        return compare((EMConversation) first, (EMConversation) second);
    }

    // Orders conversations by the time of their last message, newest first.
    public int compare(EMConversation first,
                       EMConversation second) {
        EMMessage secondLast = second.getLastMessage();
        EMMessage firstLast = first.getLastMessage();
        // Example: if first's last message is at 100 and second's at 200, then 200 <= 100 is false
        // and the result is 1, so first sorts after second. Equal times give 0.
        return secondLast.getMsgTime() != firstLast.getMsgTime() ?
                secondLast.getMsgTime() <= firstLast.getMsgTime() ? -1 : 1 : 0;
    }
}
