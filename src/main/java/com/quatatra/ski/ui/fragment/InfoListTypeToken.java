/*
 * Captures the generic type List<InfoModel> so that Gson can read it from this subclass's generic
 * superclass when deserializing.
 */
package com.quatatra.ski.ui.fragment;

import com.google.gson.reflect.TypeToken;
import com.quatatra.ski.model.InfoModel;

import java.util.List;

class InfoListTypeToken extends TypeToken<List<InfoModel>> {

    final InformationFragment fragment;

    InfoListTypeToken(InformationFragment fragment) {
        this.fragment = fragment;
    }
}
