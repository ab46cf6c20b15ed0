/*
 * Captures the generic type List<CoachShareModel> by subclassing, so that Gson can build a typed
 * list from the "list" array. The handler reference is only stored.
 */
package com.quatatra.ski.ui.fragment;

import com.google.gson.reflect.TypeToken;
import com.quatatra.ski.model.CoachShareModel;

import java.util.List;

class CoachShareTypeToken extends TypeToken<List<CoachShareModel>> {
    final CoachShareMessageHandler owner;

    CoachShareTypeToken(CoachShareMessageHandler handler) {
        owner = handler;
    }
}
