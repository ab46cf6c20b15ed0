/*
 * Gson type token for List<VoteObjectModel>, used by VoteHandler to parse the voteObject array;
 * the handler reference is only stored.
 */
package com.quatatra.ski.ui.fragment;

import com.google.gson.reflect.TypeToken;
import com.quatatra.ski.model.VoteObjectModel;

import java.util.List;

class VoteObjectListTypeToken extends TypeToken<List<VoteObjectModel>> {
    final VoteHandler handler;

    VoteObjectListTypeToken(VoteHandler handler) {
        this.handler = handler;
    }
}
