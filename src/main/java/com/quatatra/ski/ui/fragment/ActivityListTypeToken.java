/*
 * Gson type token that carries the generic type List<ActivityModel> for parsing the activity list;
 * the handler reference is only stored.
 */
package com.quatatra.ski.ui.fragment;

import com.google.gson.reflect.TypeToken;
import com.quatatra.ski.model.ActivityModel;

import java.util.List;

class ActivityListTypeToken extends TypeToken<List<ActivityModel>> {
    final ActivityListHandler handler;

    ActivityListTypeToken(ActivityListHandler handler) {
        this.handler = handler;
    }
}
